/*
 * Blurs with two separable box passes over the ARGB pixel array: a horizontal pass into a scratch
 * array, then a vertical pass back into the pixel array. The result is written into a mutable
 * ARGB_8888 copy. Each output pixel sums up to 2·radius+1 inputs, so the time grows with the
 * radius as well as the image size.
 */
package com.caldevex.kloseapp.utils.ui;

import android.content.Context;
import android.graphics.Bitmap;

/** Blurs a picture (for the cover behind an avatar). */
public class Blur {

    /** A copy of the bitmap blurred with a box of the given radius, across and then down. */
    public static Bitmap fastblur(Context context, Bitmap source, int radius) {
        Bitmap bitmap = source.copy(Bitmap.Config.ARGB_8888, true);
        // A radius below 1 returns the unblurred copy; the source bitmap is never changed.
        if (radius < 1) return bitmap;
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] across = new int[w * h];
        // Rows: w pixels each, h of them, pixels 1 apart and rows w apart.
        boxBlur(pixels, across, w, h, 1, w, radius);
        boxBlur(across, pixels, h, w, w, 1, radius);
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /** Averages each line of {@code length} pixels (pixel step {@code step}, line step {@code lineStep}). */
    private static void boxBlur(int[] in, int[] out, int length, int lines, int step, int lineStep, int radius) {
        for (int line = 0; line < lines; line++) {
            int base = line * lineStep;
            for (int i = 0; i < length; i++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                // The window is clipped at the edges, and n counts only pixels inside it, so edge
                // pixels average fewer neighbors: with radius 2 at i = 0, pixels 0 to 2 are
                // averaged and n is 3.
                for (int k = Math.max(0, i - radius); k <= Math.min(length - 1, i + radius); k++) {
                    int p = in[base + k * step];
                    // >>> reads alpha unsigned; the other channels are masked to 0–255.
                    a += p >>> 24;
                    r += (p >> 16) & 0xff;
                    g += (p >> 8) & 0xff;
                    b += p & 0xff;
                    n++;
                }
                // Integer division truncates each channel's average, and alpha is blurred along
                // with the color channels.
                out[base + i * step] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
            }
        }
    }
}
