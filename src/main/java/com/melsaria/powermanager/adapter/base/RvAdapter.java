/*
 * Base RecyclerView adapter over a list the caller supplies. Subclasses only build holders through
 * getHolder, and each bind passes the item at that position to the holder's bindHolder. The
 * context, inflater and listener are stored for subclasses to use while building holders.
 */
package com.melsaria.powermanager.adapter.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public abstract class RvAdapter<T> extends RecyclerView.Adapter<RvHolder> {

    protected Context mContext;

    protected List<T> list;

    protected RvListener mRvListener;

    protected LayoutInflater mInflater;

    public RvAdapter(Context context, List<T> data, RvListener rvListener) {
        this.mContext = context;
        this.mRvListener = rvListener;
        mInflater = LayoutInflater.from(mContext);
        // The list is stored by reference, not copied, so getItemCount and onBindViewHolder read
        // the caller's list as it is at that moment.
        this.list = data;
    }

    @NonNull
    @Override
    public RvHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return getHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RvHolder holder, int position) {
        holder.bindHolder(list.get(position), position);
    }

    @Override
    public int getItemViewType(int position) {
        // Every row reports type 0, so getHolder always receives 0 unless a subclass overrides
        // this.
        return 0;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    protected abstract RvHolder getHolder(ViewGroup parent, int viewType);

}
