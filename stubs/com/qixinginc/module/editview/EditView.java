/*
 * Stand-in for the outside edit-view module (see EditInfo): shows an EditInfo, the background at
 * its aspect ratio and each layer's thumbnail fitted on it.
 */
package com.qixinginc.module.editview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class EditView extends View {
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private EditInfo editInfo;

    public EditView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEditInfo(EditInfo editInfo) {
        this.editInfo = editInfo;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (editInfo == null) {
            return;
        }
        RectF frame = EditInfo.fit(editInfo.aspectWidth, editInfo.aspectHeight, getWidth(), getHeight());
        paint.setColor(editInfo.backgroundColor | 0xff000000);
        canvas.drawRect(frame, paint);
        for (ImageLayer layer : editInfo.layers) {
            Bitmap thumb = layer.getThumbBitmap();
            RectF dst = EditInfo.fit(thumb.getWidth(), thumb.getHeight(), frame.width(), frame.height());
            dst.offset(frame.left, frame.top);
            paint.setAlpha(255 * (100 - layer.transparency) / 100);
            canvas.drawBitmap(thumb, null, dst, paint);
        }
    }
}
