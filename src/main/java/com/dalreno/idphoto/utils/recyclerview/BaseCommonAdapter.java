/*
 * Fits CommonAdapter to a single item layout. It registers one delegate that accepts every item
 * and passes binding on to the subclass's convert, so every item has view type 0.
 */
package com.dalreno.idphoto.utils.recyclerview;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * A CommonAdapter with one item layout.
 */
public abstract class BaseCommonAdapter<T> extends CommonAdapter<T> {

    public BaseCommonAdapter(Context context, final int layoutId, List<T> data) {
        // ArrayList::new serves as the CommonSupport, so the delegate list starts empty and is
        // filled just below.
        super(context, data, ArrayList::new);
        delegates.add(new ItemViewDelegate<T>() {
            @Override
            public boolean isForViewType(T item, int position) {
                return true;
            }

            @Override
            public void convert(ViewHolder holder, T t, int position) {
                BaseCommonAdapter.this.convert(holder, t, position);
            }

            @Override
            public int getItemViewLayoutId() {
                return layoutId;
            }
        });
    }

    protected abstract void convert(ViewHolder holder, T t, int position);
}
