/*
 * Binds one UnitTempModule into a row and colours each of the three temperature readings against
 * the module's maximum. Each reading is parsed on its own: below the maximum it is dark grey, at
 * or above it red, and unparseable amber.
 */
package com.melsaria.powermanager.adapter;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.melsaria.powermanager.R;
import com.melsaria.powermanager.adapter.base.RvHolder;
import com.melsaria.powermanager.adapter.base.RvListener;
import com.melsaria.powermanager.modules.vo.UnitTempModule;

public class UnitTempHolder extends RvHolder<UnitTempModule> {
    private final TextView mModelTv;
    private final TextView mNumberTv;
    private final TextView mATempTv;
    private final TextView mBTempTv;
    private final TextView mCTempTv;

    public UnitTempHolder(View itemView, int viewType, RvListener listener) {
        super(itemView, viewType);
        mModelTv = itemView.findViewById(R.id.model_tv);
        mNumberTv = itemView.findViewById(R.id.number_tv);
        mATempTv = itemView.findViewById(R.id.a_temp_tv);
        mBTempTv = itemView.findViewById(R.id.b_temp_tv);
        mCTempTv = itemView.findViewById(R.id.c_temp_tv);
    }

    @Override
    public void bindHolder(UnitTempModule bean, int position) {
        // A null bean sets neither text nor colour, so a reused row keeps the previous row's
        // state.
        if (bean != null) {
            mModelTv.setText(bean.getModel());
            mNumberTv.setText(bean.getNumber());
            mATempTv.setText(bean.getTempA());
            mBTempTv.setText(bean.getTempB());
            mCTempTv.setText(bean.getTempC());
            // An empty or unparseable maximum stays 0. Every non-negative reading then turns red,
            // including an empty reading, which counts as 0.
            float maxTemp = 0f;
            float tempA;
            float tempB;
            float tempC;

            if (!TextUtils.isEmpty(bean.getMaxTemp())) {
                try {
                    maxTemp = Float.parseFloat(bean.getMaxTemp());
                } catch (NumberFormatException e) {
                }
            }
            try {
                // Because the test is strictly greater, a reading equal to the maximum is red:
                // with a maximum of "60", "60" is red, "59.5" grey and "abc" amber. Java's parser
                // also accepts "NaN", which fails every comparison and so shows red.
                tempA = !TextUtils.isEmpty(bean.getTempA()) ? Float.parseFloat(bean.getTempA()) : 0;
                if (maxTemp > tempA) {
                    mATempTv.setTextColor(Color.parseColor("#333333"));
                } else {
                    mATempTv.setTextColor(Color.parseColor("#F44336"));
                }
            } catch (NumberFormatException e) {
                mATempTv.setTextColor(Color.parseColor("#FFC107"));
            }
            try {
                // Same rule as reading A; each reading has its own try, so one bad value does not
                // stop the colouring of the others.
                tempB = !TextUtils.isEmpty(bean.getTempB()) ? Float.parseFloat(bean.getTempB()) : 0;
                if (maxTemp > tempB) {
                    mBTempTv.setTextColor(Color.parseColor("#333333"));
                } else {
                    mBTempTv.setTextColor(Color.parseColor("#F44336"));
                }
            } catch (NumberFormatException e) {
                mBTempTv.setTextColor(Color.parseColor("#FFC107"));
            }
            try {
                // Every outcome sets a colour, so a reused row never keeps the previous row's
                // colour for this reading.
                tempC = !TextUtils.isEmpty(bean.getTempC()) ? Float.parseFloat(bean.getTempC()) : 0 ;
                if (maxTemp > tempC) {
                    mCTempTv.setTextColor(Color.parseColor("#333333"));
                } else {
                    mCTempTv.setTextColor(Color.parseColor("#F44336"));
                }
            } catch (NumberFormatException e) {
                mCTempTv.setTextColor(Color.parseColor("#FFC107"));
            }
        }
    }
}
