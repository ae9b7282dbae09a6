/*
 * Runs the app under Robolectric as a user would: startDecorate launches the real launcher
 * activity, clicks a button, answers its picker with a generated photo and builds Decorate from
 * the intent it then starts, and chooseImage does the same through the cropper. Requests for
 * results are answered through each activity's shadow, so an answer must follow the click that
 * made the request. The main looper is advanced by hand through idle and waitFor, while drawing,
 * pixel and drag draw views and send touches to them directly.
 */
package com.fenberix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.fenberix.activity.Decorate;
import com.fenberix.R;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.function.BooleanSupplier;

/**
 * Drives the app as a person would: from the launcher through the image picker to Decorate,
 * with taps and drags, and reads what the screen shows.
 */
public final class AppDriver {

    private AppDriver() {
    }

    /** A solid-colour photo file, as the system picker would hand it back. */
    public static Uri photo(int color, int width, int height) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        // Written into the app's cache directory so there is a real file Uri the app can open like
        // a picked image.
        File file = File.createTempFile("photo", ".png", RuntimeEnvironment.getApplication().getCacheDir());
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the solid colour decodes back unchanged for exact pixel checks.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    /** Answers the activity's last request for a result with the given data. */
    public static void answer(Activity activity, int resultCode, Intent data) {
        ShadowActivity shadow = shadowOf(activity);
        // Takes the oldest pending result request off the shadow's queue and delivers the result
        // against that request's intent, so each request is answered once.
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, resultCode, data);
    }

    /** The launcher's MainActivity, one button pressed and the photo picked: Decorate opened. */
    public static Decorate startDecorate(int buttonId, int photoColor) throws Exception {
        // The launcher activity is found from the manifest's launch intent rather than from a
        // fixed class.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity main = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class), launch).setup().get();
        main.findViewById(buttonId).performClick();
        // The clicked button is expected to have asked for a result; it is answered here with a
        // 600 x 800 photo.
        answer(main, Activity.RESULT_OK, new Intent().setData(photo(photoColor, 600, 800)));
        // Decorate is built from the very intent MainActivity started after the result, so it
        // opens as MainActivity asked.
        Intent decorate = shadowOf(main).getNextStartedActivity();
        ActivityController<Decorate> controller = Robolectric.buildActivity(Decorate.class, decorate).setup();
        // One idle lets work posted during Decorate's setup run before the caller looks at it.
        idle();
        return controller.get();
    }

    /** Decorate's Choose image: the cropper picks the photo and its crop action is pressed. */
    public static void chooseImage(Decorate decorate, int photoColor) throws IOException {
        decorate.findViewById(R.id.btn_chooseimage).performClick();
        // Peeked, not taken, so the request stays queued for the answer to Decorate further down.
        Intent request = shadowOf(decorate).peekNextStartedActivityForResult().intent;
        CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, request).setup().get();
        // Answers the cropper's own image request with an 800 x 600 photo.
        answer(crop, Activity.RESULT_OK, new Intent().setData(photo(photoColor, 800, 600)));
        shadowOf(crop).clickMenuItem(Menu.FIRST);
        // The cropper's result code and data go back to Decorate as the answer to the request
        // peeked above.
        answer(decorate, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        idle();
    }

    /** Lets the main looper run, with Glide's background work, until the condition holds. */
    public static void waitFor(BooleanSupplier condition) {
        // A 15 second limit ends the loop if the condition never holds; the caller's assertion
        // then reports the failure.
        long deadline = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            idle();
            // A real sleep gives background threads time to post their results to the main looper.
            SystemClock.sleep(10);
        }
        idle();
    }

    public static void idle() {
        // Moves the paused main looper's clock 20 ms on, running every task due within that time.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
    }

    /** What the view draws. */
    public static Bitmap drawing(View view) {
        // The view must already be laid out: a zero width or height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** What the view draws at (x, y). */
    public static int pixel(View view, int x, int y) {
        return drawing(view).getPixel(x, y);
    }

    /** The view on top of Decorate's frame: the last one added. */
    public static View top(Decorate decorate) {
        ViewGroup frame = decorate.findViewById(R.id.frame);
        // An empty frame gives index -1, for which getChildAt returns null.
        return frame.getChildAt(frame.getChildCount() - 1);
    }

    /** A tap on the list's item at that position, scrolled into sight first. */
    public static void tapItem(RecyclerView list, int position) {
        list.scrollToPosition(position);
        idle();
        // Scrolling and idling first lay the item out, so its view holder is found.
        View item = list.findViewHolderForAdapterPosition(position).itemView;
        // The tap goes through the list's touch dispatch at the item's centre, so touch-based item
        // listeners see it.
        drag(list, item.getX() + item.getWidth() / 2f, item.getY() + item.getHeight() / 2f);
        idle();
    }

    /** One finger pressed at the first point, moved through the others and lifted. */
    public static boolean drag(View view, float... xy) {
        long time = SystemClock.uptimeMillis();
        // The result is only whether DOWN was consumed; the later events are sent whatever it
        // answered.
        boolean taken = view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, xy[0], xy[1], 0));
        for (int i = 2; i < xy.length; i += 2) {
            // Times step by the pair index so each move is later than the one before; with six
            // values the moves are at +2 and +4 and the UP at +6.
            view.dispatchTouchEvent(MotionEvent.obtain(time, time + i, MotionEvent.ACTION_MOVE, xy[i], xy[i + 1], 0));
        }
        int last = xy.length - 2;
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + xy.length, MotionEvent.ACTION_UP, xy[last], xy[last + 1], 0));
        return taken;
    }
}
