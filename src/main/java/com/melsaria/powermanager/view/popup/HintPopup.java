/*
 * Shows an informational message in a popup, set through setValue once onCreateContentView has
 * bound the text view; earlier calls are ignored.
 */
package com.melsaria.powermanager.view.popup;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.TextView;

import com.melsaria.powermanager.R;

import razerdp.basepopup.BasePopupWindow;

/**
 * 提示弹窗
 */

public class HintPopup extends BasePopupWindow {

    private final Context mContext;
    private TextView mInfoTv;

    public HintPopup(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public View onCreateContentView() {
        View view = createPopupById(R.layout.popup_show_info_layout);
        mInfoTv = view.findViewById(R.id.info_tv);
        return view;
    }

    @Override
    protected Animator onCreateShowAnimator() {
        // The translation runs from 0 to 0, so the view does not move during the 500 ms show
        // animation and the overshoot curve changes nothing visible.
        ObjectAnimator animator = ObjectAnimator.ofFloat(getDisplayAnimateView(),
                View.TRANSLATION_Y, 0f,0f);
        animator.setDuration(500);
        animator.setInterpolator(new OvershootInterpolator(6f));
        return animator;
    }

    public void setValue(String value){
        // The field stays null until the content view is built.
        if(mInfoTv != null){
            mInfoTv.setText(value);
        }
    }
}
