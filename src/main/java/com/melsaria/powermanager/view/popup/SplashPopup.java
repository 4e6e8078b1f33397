/*
 * Builds a consent dialog from the user-agreement layout. The cancel and confirm buttons report
 * false or true to one callback that the caller supplies. Two fixed ranges of the body text become
 * links, and each link opens WebViewActivity: one with the user agreement and one with the privacy
 * policy. The callback is set through setListener and may be absent. The popup library calls
 * onCreateContentView to inflate the content and onCreateShowAnimator when the popup is shown.
 */
package com.melsaria.powermanager.view.popup;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.TextView;

import com.melsaria.powermanager.R;
import com.melsaria.powermanager.activity.WebViewActivity;

import razerdp.basepopup.BasePopupWindow;

public class SplashPopup extends BasePopupWindow {

    /**
     * Kept so the inner link spans can start activities, since they read it from the enclosing
     * popup.
     */
    private final Context mContext;
    private TextView mInfoTv;
    private TextView cancelTv;
    private TextView confirmTv;

    /**
     * Stays null until setListener is called, and both button handlers check for it, so taps made
     * before then do nothing.
     */
    private OnClickListener mListener;

    public SplashPopup(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public View onCreateContentView() {
        View content = createPopupById(R.layout.popup_show_user_agreement_layout);
        cancelTv = content.findViewById(R.id.cancel_tv);
        confirmTv = content.findViewById(R.id.confirm_tv);
        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(null != mListener) mListener.onClick(false);
            }
        });
        confirmTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(null != mListener) mListener.onClick(true);
            }
        });
        TextView contentTv = content.findViewById(R.id.content_tv);
        String str = contentTv.getText().toString();
        SpannableStringBuilder ssb = new SpannableStringBuilder(str);
        // The offsets 120–126 and 127–133 are fixed character positions in the layout string: six
        // characters each, with one character between them. If the text is shorter than 133
        // characters, setSpan throws, and any change to the wording moves where the links land.
        ssb.setSpan(new UserAgreementSpan(), 120, 126, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(new PrivacyPolicySpan(), 127, 133, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        contentTv.setText(ssb);
        // A TextView only routes touches to ClickableSpan when LinkMovementMethod is set, so
        // without this line the links would not respond.
        contentTv.setMovementMethod(LinkMovementMethod.getInstance());
        return content;
    }

    /**
     * Opens WebViewActivity with IS_PRIVACY_POLICY true, which shows the privacy policy.
     * UserAgreementSpan opens the same activity with false, which shows the user agreement.
     */
    private class PrivacyPolicySpan extends ClickableSpan {

        /**
         * UserAgreementSpan draws its text the same way, so both links share one colour and
         * neither is underlined.
         */
        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(Color.parseColor("#42B4E6"));
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(View widget) {
            Intent intent = new Intent(mContext, WebViewActivity.class);
            intent.putExtra(WebViewActivity.IS_PRIVACY_POLICY, true);
            mContext.startActivity(intent);
        }
    }


    private class UserAgreementSpan extends ClickableSpan {

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(Color.parseColor("#42B4E6"));
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(View widget) {
            Intent intent = new Intent(mContext, WebViewActivity.class);
            intent.putExtra(WebViewActivity.IS_PRIVACY_POLICY, false);
            mContext.startActivity(intent);
        }

    }

    @Override
    protected Animator onCreateShowAnimator() {
        // The library runs this animator when the popup appears: vertical translation of the
        // displayed view, over 500 ms, with an overshoot interpolator of tension 6.
        ObjectAnimator oa = ObjectAnimator.ofFloat(
                getDisplayAnimateView(),
                View.TRANSLATION_Y,
                new float[]{0f, 0f});
        oa.setDuration(500);
        oa.setInterpolator(new OvershootInterpolator(6.0f));
        return oa;
    }

    /**
     * Replaces any earlier listener, and passing null turns the button callbacks off again.
     */
    public void setListener(OnClickListener listener) {
        mListener = listener;
    }

    public interface OnClickListener {
        //true : 同意
        //false : 退出
        void onClick(boolean agreeOrNot);
    }
}
