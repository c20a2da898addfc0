/*
 * Stand-in for the outside edit-view module (see EditInfo): a picture on the photo, with a smaller
 * thumbnail for the screen.
 */
package com.qixinginc.module.editview;

import android.content.Context;
import android.graphics.Bitmap;

public class ImageLayer {
    private static final int THUMB_SIZE = 1024;

    private Bitmap origin;
    private Bitmap thumb;
    private String name;
    /** 0 opaque to 100 invisible. */
    int transparency;

    ImageLayer(Bitmap origin) {
        this.origin = origin;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    // EditView takes no touches and draws no focus, so these settings change nothing here.
    public void setFlags(int flags) {
    }

    public void setTouchable(boolean touchable) {
    }

    public void setFocused(boolean focused) {
    }

    public void setTransparency(int transparency) {
        this.transparency = transparency;
    }

    public synchronized Bitmap getThumbBitmap() {
        if (thumb == null) {
            float scale = THUMB_SIZE / (float) Math.max(origin.getWidth(), origin.getHeight());
            thumb = scale >= 1 ? origin : Bitmap.createScaledBitmap(origin,
                    Math.round(origin.getWidth() * scale), Math.round(origin.getHeight() * scale), true);
        }
        return thumb;
    }

    public synchronized void setThumbBitmap(Bitmap thumb) {
        this.thumb = thumb;
    }

    public synchronized Bitmap getOriginBitmap(Context context) {
        return origin;
    }

    /** The thumbnail is made again from the new picture. */
    public synchronized void setOriginBitmap(Bitmap origin) {
        this.origin = origin;
        this.thumb = null;
    }
}
