/*
 * Checks ImageFilters' pixel arithmetic on tiny bitmaps whose values can be worked out by hand:
 * inversion, greyscale weights, brightness and boost with clamping, a 3 x 3 Gaussian kernel with
 * repeated edges, and rounded corners.
 */
package com.fenberix.filters;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ImageFiltersTest {

    private final ImageFilters filters = new ImageFilters();

    /**
     * Fills row by row, cycling through colors: pixel i gets colors[i % length], so bitmap(2, 1,
     * a, b) is a then b.
     */
    private static Bitmap bitmap(int width, int height, int... colors) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        for (int i = 0; i < width * height; i++) {
            bitmap.setPixel(i % width, i / width, colors[i % colors.length]);
        }
        return bitmap;
    }

    @Test
    public void perPixelRulesGiveExactValuesAndKeepAlpha() {
        Bitmap src = bitmap(2, 1, Color.rgb(10, 100, 200), Color.argb(0x80, 255, 0, 51));

        Bitmap inverted = filters.applyInvertEffect(src);
        // 255 - 10, 255 - 100 and 255 - 200 give 245, 155 and 55.
        assertEquals(Color.rgb(245, 155, 55), inverted.getPixel(0, 0));
        // The second pixel's alpha 0x80 passes through unchanged.
        assertEquals(0x80, Color.alpha(inverted.getPixel(1, 0)));

        // (int) (0.299 * 10 + 0.587 * 100 + 0.114 * 200) = 84
        Bitmap grey = filters.applyGreyscaleEffect(src);
        assertEquals(Color.rgb(84, 84, 84), grey.getPixel(0, 0));
        assertEquals(0x80, Color.alpha(grey.getPixel(1, 0)));
        assertEquals(Bitmap.Config.ARGB_8888, grey.getConfig());
    }

    @Test
    public void channelsAreClampedTo0And255() {
        Bitmap src = bitmap(2, 1, Color.rgb(200, 250, 10), Color.rgb(70, 5, 255));

        Bitmap brighter = filters.applyBrightnessEffect(src, 80);
        // Adding 80: 200 -> 280 and 250 -> 330 clamp to 255, 10 -> 90; 70 -> 150, 5 -> 85, 255
        // stays.
        assertEquals(Color.rgb(255, 255, 90), brighter.getPixel(0, 0));
        assertEquals(Color.rgb(150, 85, 255), brighter.getPixel(1, 0));

        Bitmap darker = filters.applyBrightnessEffect(src, -80);
        // Subtracting 80: 10 -> -70 and 5 -> -75 clamp to 0; 255 -> 175.
        assertEquals(Color.rgb(120, 170, 0), darker.getPixel(0, 0));
        assertEquals(Color.rgb(0, 0, 175), darker.getPixel(1, 0));

        // red x1.4: 200 -> 280 clamps to 255, 70 -> 98; green and blue untouched
        Bitmap boosted = filters.applyBoostEffect(src, 1, 40);
        assertEquals(Color.rgb(255, 250, 10), boosted.getPixel(0, 0));
        assertEquals(Color.rgb(98, 5, 255), boosted.getPixel(1, 0));
    }

    @Test
    public void gaussianBlurRepeatsEdgesAndUsesKernelWeights() {
        int colour = Color.rgb(10, 100, 200);
        // A uniform image stays identical because the weights sum to 16 and edge pixels repeat the
        // border instead of reading black.
        Bitmap uniform = filters.applyGaussianBlurEffect(bitmap(5, 5, colour));
        for (int y = 0; y < 5; y++) {
            for (int x = 0; x < 5; x++) {
                assertEquals("pixel " + x + "," + y, colour, uniform.getPixel(x, y));
            }
        }

        Bitmap dot = bitmap(5, 5, Color.BLACK);
        dot.setPixel(2, 2, Color.rgb(160, 160, 160));
        // The 1-2-1 by 1-2-1 kernel over 16 spreads the 160 dot: 160 * 4 / 16 = 40 on itself, 20
        // to edge neighbours, 10 to diagonal ones.
        Bitmap blurred = filters.applyGaussianBlurEffect(dot);
        assertEquals(Color.rgb(40, 40, 40), blurred.getPixel(2, 2)); // 4/16
        assertEquals(Color.rgb(20, 20, 20), blurred.getPixel(1, 2)); // 2/16
        assertEquals(Color.rgb(20, 20, 20), blurred.getPixel(2, 3));
        assertEquals(Color.rgb(10, 10, 10), blurred.getPixel(3, 3)); // 1/16
        // (0, 0) is two steps from the dot, outside the kernel's reach, so it stays black.
        assertEquals(Color.BLACK, blurred.getPixel(0, 0));
    }

    @Test
    public void roundCornersAreTransparentAndCentreIsKept() {
        Bitmap src = bitmap(20, 20, Color.RED, Color.BLUE, Color.GREEN);

        // Radius 8 on a 20 px square: corner pixels fall outside the rounded rectangle, while the
        // centre is inside.
        Bitmap rounded = filters.applyRoundCornerEffect(src, 8f);

        assertEquals(Color.TRANSPARENT, rounded.getPixel(0, 0));
        assertEquals(Color.TRANSPARENT, rounded.getPixel(19, 19));
        assertEquals(src.getPixel(10, 10), rounded.getPixel(10, 10));
    }
}
