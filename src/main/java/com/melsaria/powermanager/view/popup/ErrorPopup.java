/*
 * Shows an error message in a popup. onCreateContentView inflates the layout and keeps its text
 * view, and setValue writes the message into it. setValue does nothing if the view is not bound
 * yet.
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
 * 弹窗显示错误信息
 */

public class ErrorPopup extends BasePopupWindow {

    private final Context mContext;
    private TextView mErrorTv;

    public ErrorPopup(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public View onCreateContentView() {
        View view = createPopupById(R.layout.popup_show_error_layout);
        mErrorTv = view.findViewById(R.id.error_tv);
        return view;
    }

    @Override
    protected Animator onCreateShowAnimator() {
        // Both translation ends are 0, so the view stays in place. No duration is set, so the
        // animator's default applies.
        ObjectAnimator animator = ObjectAnimator.ofFloat(getDisplayAnimateView(),
                View.TRANSLATION_Y,  0f,0f);
        animator.setInterpolator(new OvershootInterpolator(6f));
        return animator;
    }

    public void setValue(String value){
        if(mErrorTv != null){
            mErrorTv.setText(value);
        }
    }

}
