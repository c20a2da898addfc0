/*
 * Stand-in for the outside edit-view module: a photo of a given aspect ratio, a background colour
 * and image layers fitted on it. generateBitmap computes the pixels itself, so the saved photo is
 * the same whatever draws bitmaps.
 */
package com.qixinginc.module.editview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class EditInfo {
    int aspectWidth = 1;
    int aspectHeight = 1;
    int backgroundColor = Color.WHITE;
    final List<ImageLayer> layers = new ArrayList<>();

    public void setAspectRatio(int width, int height) {
        aspectWidth = width;
        aspectHeight = height;
    }

    public void setColorBackground(int color) {
        backgroundColor = color;
    }

    public ImageLayer addImageLayer(Bitmap bitmap) {
        ImageLayer layer = new ImageLayer(bitmap);
        layers.add(layer);
        return layer;
    }

    public void preLoad(Context context, ReloadListener listener) {
        reload(context, listener);
    }

    /** Everything is held in memory, so the reload is done at once. */
    public void reload(Context context, ReloadListener listener) {
        listener.onTaskDone(true);
    }

    public ImageLayer findImageByName(String name) {
        for (ImageLayer layer : layers) {
            if (name.equals(layer.getName())) {
                return layer;
            }
        }
        return null;
    }

    public Bitmap generateBitmap(Context context, int width, int height) {
        int[] out = new int[width * height];
        Arrays.fill(out, backgroundColor | 0xff000000);
        for (ImageLayer layer : layers) {
            Bitmap src = layer.getOriginBitmap(context);
            int sw = src.getWidth();
            int sh = src.getHeight();
            int[] in = new int[sw * sh];
            src.getPixels(in, 0, sw, 0, 0, sw, sh);
            RectF r = fit(sw, sh, width, height);
            float opacity = (100 - layer.transparency) / 100f;
            for (int y = Math.round(r.top); y < Math.round(r.bottom); y++) {
                int sy = Math.min(sh - 1, (int) ((y - r.top) * sh / r.height()));
                for (int x = Math.round(r.left); x < Math.round(r.right); x++) {
                    int sx = Math.min(sw - 1, (int) ((x - r.left) * sw / r.width()));
                    int s = in[sy * sw + sx];
                    out[y * width + x] = blend(s, out[y * width + x], Color.alpha(s) / 255f * opacity);
                }
            }
        }
        return Bitmap.createBitmap(out, width, height, Bitmap.Config.ARGB_8888);
    }

    private static int blend(int src, int dst, float a) {
        int color = 0xff000000;
        for (int shift = 0; shift <= 16; shift += 8) {
            color |= Math.round((src >> shift & 0xff) * a + (dst >> shift & 0xff) * (1 - a)) << shift;
        }
        return color;
    }

    /** The largest rectangle of sw:sh centred in a w*h area. */
    static RectF fit(float sw, float sh, float w, float h) {
        float scale = Math.min(w / sw, h / sh);
        return new RectF((w - sw * scale) / 2, (h - sh * scale) / 2, (w + sw * scale) / 2, (h + sh * scale) / 2);
    }

    public interface ReloadListener {
        void onTaskDone(boolean success);
    }
}
