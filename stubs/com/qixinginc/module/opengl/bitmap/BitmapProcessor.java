/*
 * Stand-in for the outside OpenGL picture module: no GPU is needed here, the pixels are computed.
 * A value becomes a table that maps each colour channel; alpha is kept.
 */
package com.qixinginc.module.opengl.bitmap;

import android.graphics.Bitmap;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class BitmapProcessor {
    private final Bitmap source;
    private ExecutorService executor;
    private OnTaskDoneListener listener;
    private volatile float currentValue = getDefaultValue();

    protected BitmapProcessor(Bitmap source) {
        this.source = source;
    }

    public void onCreate() {
        executor = Executors.newSingleThreadExecutor();
    }

    public void onDestroy() {
        if (executor != null) {
            executor.shutdownNow();
        }
    }

    public void setOnTaskDoneListener(OnTaskDoneListener listener) {
        this.listener = listener;
    }

    /** Computes on the processor's own thread and hands the new picture to the listener. */
    public void changeValue(float value) {
        currentValue = value;
        executor.execute(() -> {
            Bitmap result = apply(value);
            if (listener != null) {
                listener.onTaskDone(result);
            }
        });
    }

    public Bitmap syncChangeValue(float value) {
        currentValue = value;
        return apply(value);
    }

    public float getCurrentValue() {
        return currentValue;
    }

    public abstract float getDefaultValue();

    /** The new value, 0 to 255, of a channel value c. */
    protected abstract float map(int c, float value);

    private Bitmap apply(float value) {
        int[] table = new int[256];
        for (int c = 0; c < 256; c++) {
            table[c] = Math.max(0, Math.min(255, Math.round(map(c, value))));
        }
        int w = source.getWidth();
        int h = source.getHeight();
        int[] pixels = new int[w * h];
        source.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            pixels[i] = p & 0xff000000 | table[p >> 16 & 0xff] << 16 | table[p >> 8 & 0xff] << 8 | table[p & 0xff];
        }
        return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
    }

    public interface OnTaskDoneListener {
        void onTaskDone(Bitmap result);
    }
}
