/*
 * Splash screen that shows a blurred agreement popup on first launch, then fades in the launch
 * image and opens MainActivity. If the agreement was already accepted, it goes straight to the
 * fade. BaseActivity's onCreate sets the order: initBeforeSetContent makes the window full screen
 * before the layout is set, and initData runs after view binding, so mLaunchIv is ready when the
 * animation starts.
 */
package com.melsaria.powermanager.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.widget.ImageView;

import butterknife.BindView;

import com.melsaria.powermanager.R;
import com.melsaria.powermanager.activity.base.BaseActivity;
import com.melsaria.powermanager.application.IApplication;
import com.melsaria.powermanager.utils.SharePreferenceUtil;
import com.melsaria.powermanager.view.popup.SplashPopup;

import razerdp.basepopup.BasePopupWindow;
import razerdp.blur.PopupBlurOption;

public class WelcomeActivity extends BaseActivity {

    @BindView(R.id.launch_iv)
    ImageView mLaunchIv;

    @Override
    protected void initBeforeSetContent() {
        hiddenStatusBar();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_welcome_layout;
    }

    /**
     * Fades the image from 70% to full opacity over 2000 ms. When the fade ends, MainActivity
     * opens and this activity finishes, so Back does not return to the splash.
     */
    private void initAnim() {
        ObjectAnimator animator = ObjectAnimator.ofFloat(mLaunchIv, "alpha", 0.7f, 1f);
        animator.setDuration(2000);
        animator.start();
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                startActivity(MainActivity.class);
                finish();
            }
        });
    }

    @Override
    protected void initData() {
        // BaseActivity's download and install code uses mContext for its toasts and dialogs.
        mContext = IApplication.getInstance();
        // Declining finishes the activity and leaves the flag unset, so the popup returns on the
        // next launch. Accepting stores the flag and continues to the animation.
        if (!SharePreferenceUtil.isAgreementAccepted()) {

            SplashPopup popup = new SplashPopup(WelcomeActivity.this);
            popup.setBlurBackgroundEnable(true, new BasePopupWindow.OnBlurOptionInitListener() {
                @Override
                public void onCreateBlurOption(PopupBlurOption blurOption) {
                    blurOption.setBlurInDuration(0);
                    blurOption.setBlurRadius(1);
                }
            });
            popup.setListener(new SplashPopup.OnClickListener() {
                @Override
                public void onClick(boolean isConfirm) {
                    if (isConfirm) {
                        popup.dismiss();
                        initAnim();
                        SharePreferenceUtil.setAgreementAccepted(true);
                    } else {
                        finish();
                    }
                }
            });
            // Touches outside the popup cannot close it, so its two buttons are the only way
            // forward.
            popup.setOutSideDismiss(false);
            popup.showPopupWindow();
        } else {
            initAnim();
        }
    }


}
