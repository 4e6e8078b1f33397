/*
 * Shows UnitPointModule items in a RecyclerView through the RvAdapter base, inflating
 * item_debug_unit_point_layout for each item and binding it with UnitPointHolder.
 */
package com.melsaria.powermanager.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.melsaria.powermanager.R;
import com.melsaria.powermanager.adapter.base.RvAdapter;
import com.melsaria.powermanager.adapter.base.RvHolder;
import com.melsaria.powermanager.adapter.base.RvListener;
import com.melsaria.powermanager.modules.vo.UnitPointModule;

import java.util.List;

public class UnitPointAdapter extends RvAdapter<UnitPointModule> {
    public UnitPointAdapter(Context context, List<UnitPointModule> list, RvListener listener) {
        super(context, list, listener);
    }

    @Override
    protected RvHolder getHolder(ViewGroup parent, int viewType) {
        View inflate = mInflater.inflate(R.layout.item_debug_unit_point_layout, parent, false);
        // The holder is given null as its listener, not the listener passed to this adapter's
        // constructor.
        return new UnitPointHolder(inflate,viewType,null);
    }
}
