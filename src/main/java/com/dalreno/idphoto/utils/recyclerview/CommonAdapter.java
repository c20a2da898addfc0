/*
 * RecyclerView adapter whose view types are indexes into a delegate list, obtained from a
 * CommonSupport at construction. getItemViewType picks the delegate, onCreateViewHolder inflates
 * that delegate's layout and wires click listeners, and onBindViewHolder lets the same delegate
 * bind the item. Subclasses fill the delegate list before the adapter is attached.
 */
package com.dalreno.idphoto.utils.recyclerview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * A RecyclerView adapter over a list whose item types are the delegates of its CommonSupport; an
 * item's type is the first delegate that takes it.
 */
public class CommonAdapter<T> extends RecyclerView.Adapter<ViewHolder> {
    protected final Context mContext;
    protected final List<T> mData;
    protected final List<ItemViewDelegate<T>> delegates;
    private OnItemClickListener mOnItemClickListener;

    public CommonAdapter(Context context, List<T> data, CommonSupport<T> support) {
        mContext = context;
        mData = data;
        // The list returned by support is kept and then filled by subclasses, as BaseCommonAdapter
        // does.
        delegates = support.getItemViewDelegateList();
    }

    @Override
    public int getItemViewType(int position) {
        // Checked in list order, so the earliest delegate that accepts an item wins, and its index
        // becomes the view type.
        for (int i = 0; i < delegates.size(); i++) {
            if (delegates.get(i).isForViewType(mData.get(position), position)) {
                return i;
            }
        }
        // An item that no delegate accepts fails here rather than being bound to a wrong layout.
        throw new IllegalArgumentException("No ItemViewDelegate for position " + position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext)
                .inflate(delegates.get(viewType).getItemViewLayoutId(), parent, false);
        final ViewHolder holder = new ViewHolder(itemView);
        // Attached once per created holder; the position is read at click time, so a recycled
        // holder reports its current item.
        itemView.setOnClickListener(v -> {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(v, holder, holder.getAdapterPosition());
            }
        });
        // Without a listener the long press is not consumed.
        itemView.setOnLongClickListener(v -> mOnItemClickListener != null
                && mOnItemClickListener.onItemLongClick(v, holder, holder.getAdapterPosition()));
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The delegate is chosen by the holder's view type, which is the index that
        // getItemViewType returned.
        delegates.get(holder.getItemViewType()).convert(holder, mData.get(position), position);
    }

    @Override
    public int getItemCount() {
        // Reads mData directly, so changes to that list only appear after a notify call.
        return mData.size();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public interface CommonSupport<T> {
        List<ItemViewDelegate<T>> getItemViewDelegateList();
    }

    public interface OnItemClickListener {
        void onItemClick(View view, RecyclerView.ViewHolder holder, int position);

        boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position);
    }
}
