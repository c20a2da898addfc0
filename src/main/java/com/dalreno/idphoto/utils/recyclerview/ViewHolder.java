/*
 * RecyclerView holder whose getView finds a child of the item view by id, cast to whatever view
 * type the caller assigns it to.
 */
package com.dalreno.idphoto.utils.recyclerview;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class ViewHolder extends RecyclerView.ViewHolder {
    public ViewHolder(View itemView) {
        super(itemView);
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V getView(int viewId) {
        return (V) itemView.findViewById(viewId);
    }
}
