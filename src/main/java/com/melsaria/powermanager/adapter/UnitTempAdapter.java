/*
 * Shows UnitTempModule rows through the RvAdapter base using UnitTempHolder, and lets callers
 * replace the whole data set with updateData.
 */
package com.melsaria.powermanager.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.melsaria.powermanager.R;
import com.melsaria.powermanager.adapter.base.RvAdapter;
import com.melsaria.powermanager.adapter.base.RvHolder;
import com.melsaria.powermanager.adapter.base.RvListener;
import com.melsaria.powermanager.modules.vo.UnitTempModule;

import java.util.List;

public class UnitTempAdapter extends RvAdapter<UnitTempModule> {


    public UnitTempAdapter(Context context, List<UnitTempModule> list, RvListener listener) {
        super(context, list, listener);
    }

    @Override
    protected RvHolder getHolder(ViewGroup parent, int viewType) {
        View inflate = mInflater.inflate(R.layout.item_debug_unit_temp_layout, parent, false);
        // The holder gets null rather than the adapter's listener.
        return new UnitTempHolder(inflate,viewType,null);
    }

    /**
     * Copies into the base class's list in place. Passing that same list empties it before the
     * copy starts, and a null argument throws in the loop.
     */
    public void updateData(List<UnitTempModule> list){
        this.list.clear();
        for (UnitTempModule unitTempModule : list) {
            this.list.add(unitTempModule);
        }
        notifyDataSetChanged();
    }
}
