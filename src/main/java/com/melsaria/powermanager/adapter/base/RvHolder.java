/*
 * Base holder that keeps its row view as mContentView and leaves binding of one item at a given
 * position to subclasses.
 */
package com.melsaria.powermanager.adapter.base;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class RvHolder<T> extends RecyclerView.ViewHolder {

    protected View mContentView;

    public RvHolder(View itemView, int viewType) {
        super(itemView);
        this.mContentView = itemView;
    }

    public abstract void bindHolder(T data, int position);
}
