/*
 * Covers the launcher-to-Decorate path: frame choice by orientation, a cancelled pick, touch
 * gestures on the photo, saving, and back. Photos are solid colours, so pixels read from the frame
 * layout or the saved PNG identify the photo, while the frame view's corner is compared with the
 * corner of the first frame's image.
 */
package com.fenberix.activity;

import static com.fenberix.AppDriver.pixel;
import static com.fenberix.AppDriver.startDecorate;
import static com.fenberix.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.fenberix.AppDriver.answer;
import static com.fenberix.AppDriver.drag;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.fenberix.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import module.base.Session;
import module.constants.AppConstants;

/**
 * The app's start: the launcher's screen, a picked photo, and Decorate showing it in its frame.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void portraitPhotoOpensInTheFirstPortraitFrame() throws Exception {
        Decorate decorate = startDecorate(R.id.btn_potrait, Color.rgb(200, 100, 50));
        ImageView photo = decorate.findViewById(R.id.imageView);
        ImageView frame = decorate.findViewById(R.id.imageView2);
        // The photo view shows exactly the bitmap held in Session.
        assertSame(Session.getInstance().getBitmap(), ((BitmapDrawable) photo.getDrawable()).getBitmap());
        // The frame image arrives later, so its drawable is awaited before reading pixels.
        waitFor(() -> frame.getDrawable() != null);
        int border = BitmapFactory.decodeResource(decorate.getResources(), R.drawable.potrait0).getPixel(0, 0);
        assertEquals(border, pixel(frame, 1, 1));
        // Read from the whole frame layout, the centre shows the photo colour through the frame.
        assertEquals(Color.rgb(200, 100, 50), pixel(decorate.findViewById(R.id.frame), frame.getWidth() / 2, frame.getHeight() / 2));
    }

    @Test
    public void landscapePhotoOpensLockedToLandscape() throws Exception {
        Decorate decorate = startDecorate(R.id.btn_landscape, Color.BLUE);
        ImageView frame = decorate.findViewById(R.id.imageView2);
        // The landscape button makes Decorate lock its orientation.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, decorate.getRequestedOrientation());
        waitFor(() -> frame.getDrawable() != null);
        int border = BitmapFactory.decodeResource(decorate.getResources(), R.drawable.landscape0).getPixel(0, 0);
        assertEquals(border, pixel(frame, 1, 1));
    }

    @Test
    public void cancelledPickStaysOnTheStart() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btn_landscape).performClick();
        Intent pick = shadowOf(main).getNextStartedActivity();
        // The button opens the system content picker for any image type.
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());
        // A cancel with no data must start nothing and leave the launcher open.
        answer(main, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(main).getNextStartedActivity());
        assertFalse(main.isFinishing());
    }

    @Test
    public void touchesOnTheFrameMoveAndPinchThePhoto() throws Exception {
        Decorate decorate = startDecorate(R.id.btn_potrait, Color.RED);
        View frameLayout = decorate.findViewById(R.id.frame);
        ImageView photo = decorate.findViewById(R.id.imageView);
        float[] values = new float[9];

        // One finger moves from (100, 100) to (130, 90), so the translation is the total move: 30
        // right and 10 up.
        drag(frameLayout, 100, 100, 120, 110, 130, 90);
        photo.getImageMatrix().getValues(values);
        assertEquals(30, values[Matrix.MTRANS_X], 0.01);
        assertEquals(-10, values[Matrix.MTRANS_Y], 0.01);

        long time = SystemClock.uptimeMillis();
        frameLayout.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 100, 100, 0));
        // A second finger joins at x = 200 while the first stays at 100, 100 px apart; its pointer
        // index is shifted into the action's upper bits.
        frameLayout.dispatchTouchEvent(twoFingers(time, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 200));
        // Moving them to 50 and 250 makes the span 200 px, twice the start, so the scale is 2 with
        // no skew.
        frameLayout.dispatchTouchEvent(twoFingers(time, MotionEvent.ACTION_MOVE, 50, 250));
        photo.getImageMatrix().getValues(values);
        assertEquals(2, values[Matrix.MSCALE_X], 0.01);
        assertEquals(0, values[Matrix.MSKEW_X], 0.01);
    }

    /** Two fingers on the line y = 100, at x0 and x1. */
    private static MotionEvent twoFingers(long time, int action, float x0, float x1) {
        MotionEvent.PointerProperties[] properties = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        // Pointer ids 0 and 1 match the pointer indices used in the actions.
        properties[0].id = 0;
        properties[1].id = 1;
        coords[0].x = x0;
        coords[1].x = x1;
        coords[0].y = coords[1].y = 100;
        // After the coordinates come meta state 0, button state 0, x and y precision 1, then
        // device, edge flags, source and flags all 0.
        return MotionEvent.obtain(time, time, action, 2, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void saveStoresTheCompositionAsPng() throws Exception {
        Decorate decorate = startDecorate(R.id.btn_potrait, Color.GREEN);
        ImageView frame = decorate.findViewById(R.id.imageView2);
        // Waiting for the frame first makes it part of the saved picture.
        waitFor(() -> frame.getDrawable() != null);
        decorate.findViewById(R.id.btn_save).performClick();

        // Save starts SaveActivity, which shows the path of the written file.
        Intent save = shadowOf(decorate).getNextStartedActivity();
        assertEquals(SaveActivity.class.getName(), save.getComponent().getClassName());
        SaveActivity saved = Robolectric.buildActivity(SaveActivity.class, save).setup().get();
        String path = ((TextView) saved.findViewById(R.id.savedPath)).getText().toString();
        // The file lands in a folder named after the app title.
        assertTrue(path, path.contains("/" + AppConstants.APP_TITLE + "/"));
        Bitmap png = BitmapFactory.decodeFile(path);
        // The PNG is as wide as the frame view, and its corner and centre match the frame and
        // photo colours.
        assertEquals(frame.getWidth(), png.getWidth());
        assertEquals(pixel(frame, 1, 1), png.getPixel(1, 1));
        assertEquals(Color.GREEN, png.getPixel(png.getWidth() / 2, png.getHeight() / 2));
    }

    @Test
    public void backClosesDecorate() throws Exception {
        Decorate decorate = startDecorate(R.id.btn_landscape, Color.RED);
        // Back finishes Decorate directly, with no prompt.
        decorate.onBackPressed();
        assertTrue(decorate.isFinishing());
    }
}
