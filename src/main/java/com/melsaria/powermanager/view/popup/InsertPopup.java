/*
 * Offers two choices in a popup: adding a device or replacing one. Each choice closes the popup
 * and opens the matching screen with the Context given to the constructor.
 */
package com.melsaria.powermanager.view.popup;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.TextView;

import com.melsaria.powermanager.R;
import com.melsaria.powermanager.activity.AddDeviceActivity;
import com.melsaria.powermanager.activity.ReplaceDeviceActivity;

import razerdp.basepopup.BasePopupWindow;

/**
 * 添加/替换设备弹窗
 */

public class InsertPopup extends BasePopupWindow {
    private final Context mContext;
    private TextView mAddTv;
    private TextView mReplaceTv;

    public InsertPopup(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public View onCreateContentView() {
        View view = createPopupById(R.layout.popup_insert_update_layout);
        mAddTv = view.findViewById(R.id.add_tv);
        mReplaceTv = view.findViewById(R.id.replace_tv);

        mAddTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The popup closes before the new screen starts, so it does not stay open over
                // that screen.
                dismiss();
                // The screen is started from mContext, which is the same Context the popup was
                // built with, so that Context must be able to start an activity.
                Intent intent = new Intent(mContext, AddDeviceActivity.class);
                mContext.startActivity(intent);
            }
        });
        mReplaceTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                // This follows the same pattern as the add choice but targets the replace screen.
                Intent intent = new Intent(mContext, ReplaceDeviceActivity.class);
                mContext.startActivity(intent);
            }
        });
        return view;
    }

    @Override
    protected Animator onCreateShowAnimator() {
        // The start and end translation are both 0, so the 500 ms overshoot animation leaves the
        // view where the layout puts it.
        ObjectAnimator animator = ObjectAnimator.ofFloat(getDisplayAnimateView(),
                View.TRANSLATION_Y, 0f,0f);
        animator.setDuration(500);
        animator.setInterpolator(new OvershootInterpolator(6f));
        return animator;
    }
}
