package com.dalreno.idphoto.utils.recyclerview;

/**
 * One item type of a CommonAdapter: which items it takes, its layout and how it binds them.
 */
public interface ItemViewDelegate<T> {
    boolean isForViewType(T item, int position);

    void convert(ViewHolder holder, T t, int position);

    int getItemViewLayoutId();
}
