/*
 * Binds one UnitPointModule into a row: a numbered cabinet title, the A, B and C point values, and
 * their codes. The view lookups happen once in the constructor, so each bind only sets text.
 */
package com.melsaria.powermanager.adapter;

import android.view.View;
import android.widget.TextView;

import com.melsaria.powermanager.R;
import com.melsaria.powermanager.adapter.base.RvHolder;
import com.melsaria.powermanager.adapter.base.RvListener;
import com.melsaria.powermanager.modules.vo.UnitPointModule;

public class UnitPointHolder extends RvHolder<UnitPointModule> {
    private final TextView mNameTv;
    private final TextView mAPointTv;
    private final TextView mBPointTv;
    private final TextView mCPointTv;
    private final TextView mACodeTv;
    private final TextView mBCodeTv;
    private final TextView mCCodeTv;

    public UnitPointHolder(View itemView, int viewType, RvListener listener) {
        // The listener argument is not handed on to the base class.
        super(itemView, viewType);
        mNameTv = itemView.findViewById(R.id.name_tv);
        mAPointTv = itemView.findViewById(R.id.a_point_tv);
        mBPointTv = itemView.findViewById(R.id.b_point_tv);
        mCPointTv = itemView.findViewById(R.id.c_point_tv);
        mACodeTv = itemView.findViewById(R.id.a_code_tv);
        mBCodeTv = itemView.findViewById(R.id.b_code_tv);
        mCCodeTv = itemView.findViewById(R.id.c_code_tv);
    }

    @Override
    public void bindHolder(UnitPointModule bean, int position) {
        // A null bean sets nothing, so a reused row keeps whatever text it showed before.
        if (bean != null) {
            // The title counts from 1, so position 0 reads "单元柜(1)".
            mNameTv.setText("单元柜" + "(" + (position + 1) + ")");
            mAPointTv.setText(bean.getPointA());
            mBPointTv.setText(bean.getPointB());
            mCPointTv.setText(bean.getPointC());
            mACodeTv.setText(bean.getCodeA());
            mBCodeTv.setText(bean.getCodeB());
            mCCodeTv.setText(bean.getCodeC());
        }
    }
}
