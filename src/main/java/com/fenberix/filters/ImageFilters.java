/*
 * Applies per-pixel and 3x3 neighbourhood effects to bitmaps. Most public methods pass a lambda to
 * one of three helpers. mapPixels runs an operator over the packed ARGB ints, mapChannels
 * transforms red, green and blue separately and clamps each to 0..255 while copying alpha, and
 * mapHsv edits hue, saturation and value. Kernel effects go through convolve instead, while the
 * round-corner and watermark effects draw with a Canvas. The class holds no state, so one instance
 * can serve any number of calls.
 */
package com.fenberix.filters;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import java.util.Random;
import java.util.function.Consumer;
import java.util.function.IntUnaryOperator;

/**
 * Pixel effects for the decorate screen. Every method leaves the source untouched and returns a
 * new ARGB_8888 bitmap; alpha is kept unless the method says otherwise.
 */
public class ImageFilters {

    /** Maps one colour channel (0 = red, 1 = green, 2 = blue) to its new value. */
    private interface ChannelOp {
        /**
         * channel is 0, 1 or 2 and value is 0..255; the result may go out of range because
         * mapChannels clamps it.
         */
        int apply(int channel, int value);
    }

    public Bitmap applyBlackFilter(Bitmap src) {
        // A pixel whose mean of r, g and b is below 64 becomes black, and the mask keeps its
        // alpha. For example, (30, 60, 90) averages 60 and turns black, while (60, 70, 80)
        // averages 70 and is kept.
        return mapPixels(src, p -> (Color.red(p) + Color.green(p) + Color.blue(p)) / 3 < 64
                ? p & 0xFF000000 : p);
    }

    /** type 1, 2, 3 boosts red, green, blue; any other type leaves the image unchanged. */
    public Bitmap applyBoostEffect(Bitmap src, int type, double percent) {
        // For example, percent 50 gives factor 1.5, so with type 1 a red of 200 becomes 300 and is
        // clamped to 255; a negative percent dims the channel instead.
        final double factor = 1 + percent / 100;
        return mapChannels(src, (ch, c) -> ch == type - 1 ? (int) (c * factor) : c);
    }

    public Bitmap applyBrightnessEffect(Bitmap src, int value) {
        // value is added to every channel and then clamped, so +40 turns 230 into 255 and -40
        // turns 20 into 0.
        return mapChannels(src, (ch, c) -> c + value);
    }

    public Bitmap applyColorFilterEffect(Bitmap src, double red, double green, double blue) {
        // Each argument is a 0..255 level turned into a multiplier; red 128 keeps about half the
        // red, so 200 becomes 100.
        final double[] factors = {red / 255, green / 255, blue / 255};
        return mapChannels(src, (ch, c) -> (int) (c * factors[ch]));
    }

    public Bitmap applyDecreaseColorDepthEffect(Bitmap src, int bitOffset) {
        // Integer division floors each channel to a multiple of bitOffset, so bitOffset 64 maps
        // 100 to 64 and 200 to 192; bitOffset 0 throws ArithmeticException.
        return mapChannels(src, (ch, c) -> (c / bitOffset) * bitOffset);
    }

    public Bitmap applyContrastEffect(Bitmap src, double value) {
        // For example, value 50 gives k 2.25, and a channel of 191 becomes ((0.749 - 0.5) * 2.25 +
        // 0.5) * 255, about 270, which is clamped to 255.
        final double k = Math.pow((100 + value) / 100, 2);
        return mapChannels(src, (ch, c) -> (int) (((c / 255.0 - 0.5) * k + 0.5) * 255));
    }

    public Bitmap applyEmbossEffect(Bitmap src) {
        // The kernel weights sum to zero, so flat areas land on the offset 127 and only edges move
        // away from it.
        return convolve(src, new double[][] {{-1, 0, -1}, {0, 4, 0}, {-1, 0, -1}}, 1, 127);
    }

    public Bitmap applyEngraveEffect(Bitmap src) {
        // The kernel weights sum to zero, so flat areas come out at 95.
        return convolve(src, new double[][] {{-2, 0, 0}, {0, 2, 0}, {0, 0, 0}}, 1, 95);
    }

    public Bitmap applyGaussianBlurEffect(Bitmap src) {
        // The weights add up to 16, so dividing by 16 keeps the overall brightness.
        return convolve(src, new double[][] {{1, 2, 1}, {2, 4, 2}, {1, 2, 1}}, 16, 0);
    }

    public Bitmap applyMeanRemovalEffect(Bitmap src) {
        // The weights add up to 1, so flat areas keep their colour while differences from the
        // neighbours are amplified.
        return convolve(src, new double[][] {{-1, -1, -1}, {-1, 9, -1}, {-1, -1, -1}}, 1, 0);
    }

    public Bitmap applySmoothEffect(Bitmap src, double value) {
        // The divisor equals the kernel's total weight, so brightness is kept; value 0 makes the
        // result a plain mean of the eight neighbours.
        return convolve(src, new double[][] {{1, 1, 1}, {1, value, 1}, {1, 1, 1}}, value + 8, 0);
    }

    /** About one pixel in 20 gets its r, g and b OR'ed with one random byte. */
    public Bitmap applyFleaEffect(Bitmap src) {
        // One Random serves every pixel of the call, so each call gives a different pattern.
        final Random random = new Random();
        return mapPixels(src, p -> {
            if (random.nextInt(20) != 0) {
                return p;
            }
            int v = random.nextInt(256);
            // OR only sets bits, so channels never get darker and alpha is unchanged; for example,
            // v 0x0F lifts a red of 0x30 to 0x3F.
            return p | (v << 16) | (v << 8) | v;
        });
    }

    public Bitmap applyGammaEffect(Bitmap src, double red, double green, double blue) {
        // Each argument is the gamma for its channel and the curve uses its reciprocal; for
        // example, gamma 2 turns 64 into 255 * (64/255)^0.5, about 128.
        final double[] inverse = {1 / red, 1 / green, 1 / blue};
        return mapChannels(src, (ch, c) -> (int) Math.round(255 * Math.pow(c / 255.0, inverse[ch])));
    }

    public Bitmap applyGreyscaleEffect(Bitmap src) {
        return mapPixels(src, p -> {
            // The weights add up to 1, so white stays at 255.
            int grey = (int) (0.299 * Color.red(p) + 0.587 * Color.green(p) + 0.114 * Color.blue(p));
            return Color.argb(Color.alpha(p), grey, grey, grey);
        });
    }

    public Bitmap applyHueFilter(Bitmap src, int level) {
        // The hue is multiplied by level and wrapped at 360; for example, hue 200 with level 2
        // gives 40.
        return mapHsv(src, hsv -> hsv[0] = (hsv[0] * level) % 360);
    }

    public Bitmap applyInvertEffect(Bitmap src) {
        // XOR with 0x00FFFFFF turns r, g and b into 255 minus themselves and leaves the alpha byte
        // alone, so 0xFF336699 becomes 0xFFCC9966.
        return mapPixels(src, p -> p ^ 0x00FFFFFF);
    }

    /** Corners outside the rounded rectangle are left transparent. */
    public Bitmap applyRoundCornerEffect(Bitmap src, float round) {
        int width = src.getWidth();
        int height = src.getHeight();
        Bitmap out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // The shader paints src into whatever shape is drawn, so a full-size rounded rectangle
        // crops the bitmap to it; round is the corner radius in pixels.
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(src, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        new Canvas(out).drawRoundRect(new RectF(0, 0, width, height), round, round, paint);
        return out;
    }

    /** level is clamped to 0..1: 0 gives grey, 1 full saturation. */
    public Bitmap applySaturationFilter(Bitmap src, int level) {
        // Because level is an int, only 0 and 1 survive the clamp: negatives act as 0 and anything
        // above 1 acts as 1.
        final float saturation = Math.max(0, Math.min(1, level));
        // Every pixel gets the same saturation, which replaces its own rather than scaling it.
        return mapHsv(src, hsv -> hsv[1] = saturation);
    }

    public Bitmap applySepiaToningEffect(Bitmap src, int depth, double red, double green,
            double blue) {
        // Each channel's shift is depth times its factor; for example, depth 20 with red 1.5 adds
        // 30 to red.
        final double[] shift = {depth * red, depth * green, depth * blue};
        return mapPixels(src, p -> {
            // The pixel's own hue is discarded, so every output is this grey level plus a fixed
            // shift per channel.
            double grey = 0.3 * Color.red(p) + 0.59 * Color.green(p) + 0.11 * Color.blue(p);
            return Color.argb(Color.alpha(p), clamp((int) (grey + shift[0])),
                    clamp((int) (grey + shift[1])), clamp((int) (grey + shift[2])));
        });
    }

    public Bitmap applyShadingFilter(Bitmap src, int shadingColor) {
        // AND keeps only the bits set in shadingColor in every byte, alpha included, so its alpha
        // byte also limits the result's alpha.
        return mapPixels(src, p -> p & shadingColor);
    }

    public Bitmap applyTintEffect(Bitmap src, int degree) {
        // floorMod-style wrap so a negative degree still gives a hue in 0..360
        return mapHsv(src, hsv -> hsv[0] = ((hsv[0] + degree) % 360 + 360) % 360);
    }

    public Bitmap applyWaterMarkEffect(Bitmap src, String watermark, int x, int y, int color,
            int alpha, int size, boolean underline) {
        // src is copied at full size, so the text is drawn over the original pixels.
        Bitmap out = src.copy(Bitmap.Config.ARGB_8888, true);
        Paint paint = new Paint();
        paint.setColor(color);
        paint.setAlpha(alpha); // after setColor, which would overwrite it
        paint.setTextSize(size);
        paint.setAntiAlias(true);
        paint.setUnderlineText(underline);
        // x is the left edge of the text and y its baseline, both in the bitmap's pixel
        // coordinates.
        new Canvas(out).drawText(watermark, x, y, paint);
        return out;
    }

    private Bitmap mapPixels(Bitmap src, IntUnaryOperator op) {
        int width = src.getWidth();
        int height = src.getHeight();
        int[] pixels = new int[width * height];
        // The row stride equals width, so pixel (x, y) sits at index y * width + x.
        src.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = op.applyAsInt(pixels[i]);
        }
        Bitmap out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        out.setPixels(pixels, 0, width, 0, 0, width, height);
        return out;
    }

    private Bitmap mapChannels(Bitmap src, ChannelOp op) {
        return mapPixels(src, p -> Color.argb(Color.alpha(p),
                clamp(op.apply(0, Color.red(p))),
                clamp(op.apply(1, Color.green(p))),
                clamp(op.apply(2, Color.blue(p)))));
    }

    private Bitmap mapHsv(Bitmap src, Consumer<float[]> op) {
        // One hsv array is reused for every pixel, and colorToHSV overwrites it before each call
        // to op.
        final float[] hsv = new float[3];
        return mapPixels(src, p -> {
            Color.colorToHSV(p, hsv);
            op.accept(hsv);
            // Passing the original alpha to HSVToColor restores the transparency that the HSV form
            // does not hold.
            return Color.HSVToColor(Color.alpha(p), hsv);
        });
    }

    /**
     * 3x3 convolution of r, g and b; neighbours outside the image repeat the nearest edge pixel.
     * Alpha comes from the centre pixel.
     */
    private Bitmap convolve(Bitmap src, double[][] kernel, double divisor, double offset) {
        int width = src.getWidth();
        int height = src.getHeight();
        int[] in = new int[width * height];
        int[] out = new int[in.length];
        src.getPixels(in, 0, width, 0, 0, width, height);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                double r = 0;
                double g = 0;
                double b = 0;
                for (int ky = 0; ky < 3; ky++) {
                    // Clamping the sample coordinate repeats edge pixels; for example, at x 0 the
                    // left kernel column samples x 0 again instead of -1.
                    int sy = Math.max(0, Math.min(height - 1, y + ky - 1));
                    for (int kx = 0; kx < 3; kx++) {
                        int sx = Math.max(0, Math.min(width - 1, x + kx - 1));
                        int p = in[sy * width + sx];
                        double k = kernel[ky][kx];
                        r += k * Color.red(p);
                        g += k * Color.green(p);
                        b += k * Color.blue(p);
                    }
                }
                // Each sum is divided, offset, truncated and clamped; for example, a sum of 3000
                // with divisor 16 and offset 0 gives 187.
                out[y * width + x] = Color.argb(Color.alpha(in[y * width + x]),
                        clamp((int) (r / divisor + offset)),
                        clamp((int) (g / divisor + offset)),
                        clamp((int) (b / divisor + offset)));
            }
        }
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        result.setPixels(out, 0, width, 0, 0, width, height);
        return result;
    }

    private static int clamp(int value) {
        return Math.max(0, Math.min(255, value));
    }
}
