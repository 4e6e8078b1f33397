/*
 * Adapter on the RvAdapter base. For each DebugUnitModule row it inflates item_debug_unit_layout
 * and wraps it in a DebugUnitHolder with the context, view type and listener given to the
 * constructor.
 */
package com.melsaria.powermanager.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.melsaria.powermanager.R;
import com.melsaria.powermanager.adapter.base.RvAdapter;
import com.melsaria.powermanager.adapter.base.RvHolder;
import com.melsaria.powermanager.adapter.base.RvListener;
import com.melsaria.powermanager.modules.vo.DebugUnitModule;

import java.util.List;

public class DebugUnitAdapter extends RvAdapter<DebugUnitModule> {

    public DebugUnitAdapter(Context context, List<DebugUnitModule> list, RvListener listener) {
        super(context, list, listener);
    }

    @Override
    protected RvHolder getHolder(ViewGroup parent, int viewType) {
        View v = mInflater.inflate(R.layout.item_debug_unit_layout, parent, false);
        return new DebugUnitHolder(mContext, v, viewType, mRvListener);
    }

    public void updateData(List<DebugUnitModule> list) {
        // Clears list, copies the given items into it and refreshes every row; an empty argument
        // leaves no rows.
        this.list.clear();
        this.list.addAll(list);
        notifyDataSetChanged();
    }

}
