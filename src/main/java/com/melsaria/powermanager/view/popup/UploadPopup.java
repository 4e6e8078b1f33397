/*
 * Shows a popup with two options. Each option dismisses the popup and then starts MainActivity
 * with the TO_DEBUG extra plus either the WAN or the NETWORK extra, so the activity can tell which
 * option was tapped. Every extra uses its own key constant as its value. The popup library
 * inflates the content through onCreateContentView and takes the show animation from
 * onCreateShowAnimator.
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
import com.melsaria.powermanager.activity.MainActivity;

import razerdp.basepopup.BasePopupWindow;

public class UploadPopup extends BasePopupWindow {

    private final Context mContext;
    private TextView mWanTv;
    private TextView mNetworkTv;

    public UploadPopup(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public View onCreateContentView() {
        View content = createPopupById(R.layout.popup_set_upload_layout);
        mWanTv = content.findViewById(R.id.wan_tv);
        mNetworkTv = content.findViewById(R.id.network_tv);
        mWanTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup closes before the intent is sent, and the intent starts from the
                // context that was passed to the constructor.
                dismiss();
                Intent intent = new Intent(mContext, MainActivity.class);
                intent.putExtra(MainActivity.TO_DEBUG, MainActivity.TO_DEBUG);
                intent.putExtra(MainActivity.WAN, MainActivity.WAN);
                mContext.startActivity(intent);
            }
        });
        mNetworkTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                Intent intent = new Intent(mContext, MainActivity.class);
                intent.putExtra(MainActivity.TO_DEBUG, MainActivity.TO_DEBUG);
                // This extra is the only difference from the WAN handler, so code that receives
                // the intent checks for it to choose the NETWORK path.
                intent.putExtra(MainActivity.NETWORK, MainActivity.NETWORK);
                mContext.startActivity(intent);
            }
        });
        return content;
    }

    @Override
    protected Animator onCreateShowAnimator() {
        // Runs when the popup is shown: vertical translation of the displayed view, over 500 ms,
        // with an overshoot interpolator of tension 6.
        ObjectAnimator oa = ObjectAnimator.ofFloat(
                getDisplayAnimateView(),
                View.TRANSLATION_Y,
                new float[]{0f, 0f});
        oa.setDuration(500);
        oa.setInterpolator(new OvershootInterpolator(6.0f));
        return oa;
    }
}
