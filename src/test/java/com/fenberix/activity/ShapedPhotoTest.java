/*
 * Covers the cropped photo and what acts on it: after chooseImage the plain photo is hidden and a
 * StickerViews sits on top of the frame, the invert filter writes effect_invert.png, which is
 * decoded and sampled, and the shape and sticker pickers share recycler_view1. PHOTO and INVERTED
 * are channel complements of each other, so a match proves the effect ran on the photo.
 */
package com.fenberix.activity;

import static com.fenberix.AppDriver.chooseImage;
import static com.fenberix.AppDriver.drag;
import static com.fenberix.AppDriver.pixel;
import static com.fenberix.AppDriver.startDecorate;
import static com.fenberix.AppDriver.tapItem;
import static com.fenberix.AppDriver.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenberix.R;
import com.fenberix.view.StickerView;
import com.fenberix.view.StickerViews;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import module.base.Session;

/**
 * Choose image, Shape, Filter and Stickers: the cropped photo in its shape, its effects, and the
 * stickers over the frame.
 */
@RunWith(RobolectricTestRunner.class)
public class ShapedPhotoTest {

    private static final int PHOTO = Color.rgb(10, 120, 200);
    /**
     * Each channel is 255 minus PHOTO's: 255 - 10 = 245, 255 - 120 = 135, 255 - 200 = 55.
     */
    private static final int INVERTED = Color.rgb(245, 135, 55);

    /** The shaped photo as the invert effect writes it: 500 px square, shape_0 or the picked shape. */
    private static Bitmap inverted(Decorate decorate) {
        // Opens the filter panel first so the invert button can be clicked, then reads the file
        // the effect writes to external storage.
        decorate.findViewById(R.id.btn_filter).performClick();
        decorate.findViewById(R.id.effect_invert).performClick();
        return BitmapFactory.decodeFile(new File(Environment.getExternalStorageDirectory(), "effect_invert.png").getPath());
    }

    @Test
    public void chosenImageShowsInTheFirstShapeAndTakesEffects() throws Exception {
        Decorate decorate = startDecorate(R.id.btn_potrait, Color.WHITE);
        chooseImage(decorate, PHOTO);
        ImageView photo = decorate.findViewById(R.id.imageView);
        View shaped = top(decorate);
        assertEquals(View.GONE, photo.getVisibility());
        assertEquals(StickerViews.class, shaped.getClass());
        // The centre of the shaped view shows the cropped photo's colour.
        assertEquals(PHOTO, pixel(shaped, shaped.getWidth() / 2, shaped.getHeight() / 2));

        Bitmap effect = inverted(decorate);
        // (250, 250) is the centre of the 500 px image, where the photo shows inverted.
        assertEquals(INVERTED, effect.getPixel(250, 250));
        // At (440, 440) shape_0 leaves the pixel fully transparent.
        assertEquals(0, Color.alpha(effect.getPixel(440, 440)));
        // The on-screen shaped view is updated with the effect too.
        assertEquals(INVERTED, pixel(shaped, shaped.getWidth() / 2, shaped.getHeight() / 2));

        // normal puts the session's original bitmap back in the photo view.
        decorate.findViewById(R.id.normal).performClick();
        assertSame(Session.getInstance().getBitmap(), ((BitmapDrawable) photo.getDrawable()).getBitmap());
    }

    @Test
    public void pickedShapeMasksThePhotoAgain() throws Exception {
        Decorate decorate = startDecorate(R.id.btn_potrait, Color.WHITE);
        // Without a cropped photo there is nothing to shape, so the list stays closed.
        decorate.findViewById(R.id.btn_shape).performClick();
        assertEquals(View.GONE, decorate.findViewById(R.id.recycler_view1).getVisibility());
        chooseImage(decorate, PHOTO);
        decorate.findViewById(R.id.btn_shape).performClick();
        // Item 1 is a shape other than shape_0.
        tapItem(decorate.findViewById(R.id.recycler_view1), 1);
        // The pixel shape_0 left transparent is now covered, so the picked shape was applied.
        assertEquals(INVERTED, inverted(decorate).getPixel(440, 440));
    }

    @Test
    public void stickerIsAddedMovedScaledAndDeleted() throws Exception {
        Decorate decorate = startDecorate(R.id.btn_potrait, Color.WHITE);
        ViewGroup frame = decorate.findViewById(R.id.frame);
        RecyclerView list = decorate.findViewById(R.id.recycler_view1);
        // The sticker image's colour at (50, 50), used to tell where the sticker is drawn.
        int color = BitmapFactory.decodeResource(decorate.getResources(), R.drawable.stickers0).getPixel(50, 50);
        // An earlier list's listener must not answer taps on the sticker list.
        chooseImage(decorate, PHOTO);
        View shaped = top(decorate);
        // The shape list opens on the same recycler_view1 before the sticker list does.
        decorate.findViewById(R.id.btn_shape).performClick();
        decorate.findViewById(R.id.btn_stickers).performClick();
        tapItem(list, 0);
        View sticker = top(decorate);
        // The shaped photo is still in the frame, so the sticker tap was not taken as a shape
        // pick.
        assertSame(frame, shaped.getParent());
        assertEquals(StickerView.class, sticker.getClass());
        // Picking a sticker hides the list.
        assertEquals(View.GONE, list.getVisibility());
        tapItem(list, 1);
        // A further tap on the hidden list adds nothing: the same sticker stays on top.
        assertSame(sticker, top(decorate));

        // 100 px square in the middle: moved 60 px right, then its corner handle doubles it.
        float x = frame.getWidth() / 2f;
        float y = frame.getHeight() / 2f;
        // x + 90 is 40 px past the right edge of the sticker centred at x, so nothing is drawn
        // there yet.
        assertEquals(0, pixel(sticker, (int) x + 90, (int) y));
        drag(frame, x, y, x + 30, y, x + 60, y);
        // Moved 60 px right, the sticker spans x + 10 to x + 110 and covers x + 90.
        assertEquals(color, pixel(sticker, (int) x + 90, (int) y));
        // (x + 110, y + 50) is the moved sticker's bottom-right handle; dragging it 50 px out each
        // way doubles the sticker.
        drag(frame, x + 110, y + 50, x + 160, y + 100);
        // Doubled to 200 px round its centre at x + 60, it reaches from y - 100 to y + 100, so (x
        // + 60, y - 90) is covered.
        assertEquals(color, pixel(sticker, (int) x + 60, (int) y - 90));

        // (x - 40, y - 100) is the enlarged sticker's top-left corner, its delete handle.
        drag(frame, x - 40, y - 100);
        assertNull(sticker.getParent());
    }

    @Test
    public void touchOutsideTheStickersMovesThePhoto() throws Exception {
        Decorate decorate = startDecorate(R.id.btn_potrait, Color.WHITE);
        decorate.findViewById(R.id.btn_stickers).performClick();
        tapItem(decorate.findViewById(R.id.recycler_view1), 2);
        // The drag starts at (10, 10), away from the sticker in the middle, so its 20 px move goes
        // to the photo.
        drag(decorate.findViewById(R.id.frame), 10, 10, 30, 10);
        float[] values = new float[9];
        ((ImageView) decorate.findViewById(R.id.imageView)).getImageMatrix().getValues(values);
        assertEquals(20, values[Matrix.MTRANS_X], 0.01);
    }
}
