/*
 * Stand-in for the outside portrait-cut module, whose model no served package gives here. It
 * still does real work: the background that touches the picture's border and matches the colour
 * of its top-left corner becomes transparent; null when nothing else is left.
 */
package com.qixinginc.module.cut;

import android.content.Context;
import android.graphics.Bitmap;

public class Cut {
    /** Largest difference of one colour channel that still counts as background. */
    private static final int TOLERANCE = 40;

    public void onCreate(Context context) {
    }

    public Bitmap cut(Bitmap src) {
        int w = src.getWidth();
        int h = src.getHeight();
        int[] pixels = new int[w * h];
        src.getPixels(pixels, 0, w, 0, 0, w, h);
        int background = pixels[0];
        boolean[] removed = new boolean[w * h];
        int[] queue = new int[w * h];
        int tail = 0;
        for (int x = 0; x < w; x++) {
            tail = visit(pixels, removed, queue, tail, x, background);
            tail = visit(pixels, removed, queue, tail, (h - 1) * w + x, background);
        }
        for (int y = 0; y < h; y++) {
            tail = visit(pixels, removed, queue, tail, y * w, background);
            tail = visit(pixels, removed, queue, tail, y * w + w - 1, background);
        }
        for (int head = 0; head < tail; head++) {
            int i = queue[head];
            int x = i % w;
            if (x > 0) tail = visit(pixels, removed, queue, tail, i - 1, background);
            if (x < w - 1) tail = visit(pixels, removed, queue, tail, i + 1, background);
            if (i >= w) tail = visit(pixels, removed, queue, tail, i - w, background);
            if (i < w * (h - 1)) tail = visit(pixels, removed, queue, tail, i + w, background);
        }
        if (tail == w * h) {
            return null;
        }
        for (int i = 0; i < tail; i++) {
            pixels[queue[i]] = 0;
        }
        return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
    }

    private static int visit(int[] pixels, boolean[] removed, int[] queue, int tail, int i, int background) {
        if (removed[i] || !matches(pixels[i], background)) {
            return tail;
        }
        removed[i] = true;
        queue[tail] = i;
        return tail + 1;
    }

    private static boolean matches(int c1, int c2) {
        for (int shift = 0; shift <= 16; shift += 8) {
            if (Math.abs((c1 >> shift & 0xff) - (c2 >> shift & 0xff)) > TOLERANCE) {
                return false;
            }
        }
        return true;
    }

    public void onDestroy() {
    }
}
