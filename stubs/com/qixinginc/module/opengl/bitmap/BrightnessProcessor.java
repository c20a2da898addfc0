/* Stand-in for the outside OpenGL picture module (see BitmapProcessor): -1 to 1, 0 keeps the picture. */
package com.qixinginc.module.opengl.bitmap;

import android.graphics.Bitmap;

public class BrightnessProcessor extends BitmapProcessor {
    public BrightnessProcessor(Bitmap source) {
        super(source);
    }

    @Override
    public float getDefaultValue() {
        return 0f;
    }

    @Override
    protected float map(int c, float value) {
        return c + value * 255;
    }
}
