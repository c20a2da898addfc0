/* Stand-in for the outside OpenGL picture module (see BitmapProcessor): 0 to 4, 2 keeps the picture. */
package com.qixinginc.module.opengl.bitmap;

import android.graphics.Bitmap;

public class ContrastProcessor extends BitmapProcessor {
    public ContrastProcessor(Bitmap source) {
        super(source);
    }

    @Override
    public float getDefaultValue() {
        return 2f;
    }

    @Override
    protected float map(int c, float value) {
        return (c - 128) * value / 2 + 128;
    }
}
