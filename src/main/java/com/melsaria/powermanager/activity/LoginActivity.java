/*
 * Runs the login screen, which has two modes: username and password, or phone number and SMS code.
 * The visibility of the input containers records the current mode. onClick toggles those
 * containers and later reads codeLl's visibility to decide which request to send through
 * RequestCenter. A successful login stores the returned user with SharePreferenceUtil and opens
 * MainActivity. Requesting a code starts a background countdown thread. That thread posts one tick
 * per second to mHandler, which rewrites codeTv on the UI thread. onDestroy nulls the handler to
 * stop the ticks.
 */
package com.melsaria.powermanager.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.lljjcoder.style.citylist.Toast.ToastUtils;
import com.melsaria.powermanager.R;
import com.melsaria.powermanager.activity.base.BaseActivity;
import com.melsaria.powermanager.modules.CommonModule;
import com.melsaria.powermanager.modules.user.SmsModule;
import com.melsaria.powermanager.modules.user.UserModule;
import com.melsaria.powermanager.network.RequestCenter;
import com.melsaria.powermanager.network.http.exception.OkHttpException;
import com.melsaria.powermanager.network.http.listener.DisposeDataListener;
import com.melsaria.powermanager.network.http.request.RequestParams;
import com.melsaria.powermanager.utils.SharePreferenceUtil;
import com.melsaria.powermanager.utils.StatusBarUtil;
import com.melsaria.powermanager.utils.Util;

/**
 * View fields are filled by LoginActivity_ViewBinding before initData and click handling use them.
 */
public class LoginActivity extends BaseActivity {
    @BindView(R.id.back_iv)
    ImageView mBackIv;
    @BindView(R.id.username_et)
    EditText mUsernameEt;
    @BindView(R.id.password_et)
    EditText mPasswordEt;
    @BindView(R.id.scrollView)
    ScrollView mScrollView;
    @BindView(R.id.username_ll)
    LinearLayout usernameLl;
    @BindView(R.id.password_ll)
    LinearLayout passwordLl;
    @BindView(R.id.mobile_et)
    EditText mobileEt;
    @BindView(R.id.mobile_ll)
    LinearLayout mobileLl;
    @BindView(R.id.code_et)
    EditText codeEt;
    @BindView(R.id.code_tv)
    TextView codeTv;
    @BindView(R.id.code_ll)
    LinearLayout codeLl;
    @BindView(R.id.code_hint_tv)
    TextView codeHintTv;
    @BindView(R.id.verify_ll)
    LinearLayout verifyLl;
    @BindView(R.id.login_tv)
    TextView loginTv;
    @BindView(R.id.login_panel)
    LinearLayout loginPanel;
    @BindView(R.id.check_agree_cb)
    CheckBox checkAgreeCb;
    @BindView(R.id.check_tv)
    TextView checkTv;

    @Override
    public int getLayoutId() {
        return R.layout.activity_login_layout;
    }

    @Override
    protected void initData() {
        // mContext is set here before any span or toast can use it. The spans and network
        // callbacks all launch activities and toasts through it.
        mContext = this;
        StatusBarUtil.setStatusBarLightMode(getWindow());

        // The span offsets are character indices into checkTv's current text. A text shorter than
        // 18 characters makes setSpan throw IndexOutOfBoundsException.
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(checkTv.getText().toString());
        // The first span opens WebViewActivity with IS_PRIVACY_POLICY false, the second with true.
        spannableStringBuilder.setSpan(new UserAgreementSpan(), 5, 11, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(new PrivacyPolicySpan(), 12, 18, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        checkTv.setText(spannableStringBuilder);
        // Without LinkMovementMethod the TextView does not pass touches to the ClickableSpans, so
        // neither link would respond.
        checkTv.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * A clickable span that looks like a link: it uses the fixed blue color with no underline.
     */
    private class UserAgreementSpan extends ClickableSpan {

        @Override
        public void updateDrawState(TextPaint ds) {
            // Runs whenever the span text is drawn. It overrides ClickableSpan's default link
            // color and underline.
            ds.setColor(Color.parseColor("#42B4E6"));
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(View widget) {
            // Uses mContext as the launching context. That works because the span only exists
            // after initData has assigned it.
            Intent intent = new Intent(mContext, WebViewActivity.class);
            intent.putExtra(WebViewActivity.IS_PRIVACY_POLICY, false);
            mContext.startActivity(intent);
        }
    }

    private class PrivacyPolicySpan extends ClickableSpan {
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

    @OnClick({R.id.back_iv, R.id.username_et, R.id.code_hint_tv, R.id.code_tv, R.id.password_et, R.id.login_tv})
    @Override
    public void onClick(View view) {
        // Dispatches on the id of the tapped view. Taps on the username and password fields also
        // arrive here but match no case, so they do nothing.
        switch (view.getId()) {
            case R.id.back_iv:
                finish();
                break;
            case R.id.login_tv:
                // Hides the keyboard for both phone-mode fields before validating, whichever mode
                // is active.
                Util.hideSoftKeyboard(this, mobileEt);
                Util.hideSoftKeyboard(this, codeEt);
                // Neither login request is sent until the agreement checkbox is ticked. Only a
                // toast is shown.
                if (!checkAgreeCb.isChecked()) {
                    ToastUtils.showShortToast(mContext, "请先勾选允许协议");
                } else {
                    // A visible codeLl means SMS-code mode. code_hint_tv switches the four
                    // containers together, so this single check is enough to choose the mode.
                    if (codeLl.getVisibility() == View.VISIBLE) {
                        // The phone number is trimmed before both the check and the request. For
                        // example, " 13800000000 " is validated and sent without its spaces.
                        if (!Util.isMobile(mobileEt.getText().toString().trim())) {
                            ToastUtils.showShortToast(mContext, "手机号格式错误，请检查");
                            return;
                        }
                        if (TextUtils.isEmpty(codeEt.getText().toString().trim())) {
                            ToastUtils.showShortToast(mContext, "验证码不能为空");
                            return;
                        }
                        RequestParams params = new RequestParams();
                        params.put("phone", mobileEt.getText().toString().trim());
                        params.put("code", codeEt.getText().toString().trim());
                        RequestCenter.verifyMobileCode(params, new DisposeDataListener() {
                            @Override
                            public void onSuccess(Object responseObj) {
                                // The response is cast to SmsModule. On 200, the first entry of
                                // its data list is stored as the logged-in user.
                                SmsModule data = (SmsModule) responseObj;
                                if (data.getCode() == 200) {
                                    SharePreferenceUtil.setUserInfo(data.getData().get(0));
                                    // Any response code other than 200 leaves the screen unchanged
                                    // and shows the server's message.
                                    finish();
                                    startActivity(MainActivity.class);
                                } else {
                                    Util.showShortToast(data.getMsg());
                                }
                            }

                            @Override
                            public void onFailure(Object reasonObj) {
                                // The failure object is cast to OkHttpException, and its message
                                // is both logged and shown to the user.
                                OkHttpException e = (OkHttpException) reasonObj;
                                Log.e(TAG, e.getEmsg());
                                Util.showShortToast(e.getEmsg());
                            }
                        });
                    } else {
                        // The emptiness check uses the untrimmed text, but the values put into the
                        // request are trimmed.
                        if (!TextUtils.isEmpty(mUsernameEt.getText().toString()) && !TextUtils.isEmpty(mPasswordEt.getText().toString())) {
                            RequestParams params = new RequestParams();
                            params.put("username", mUsernameEt.getText().toString().trim());
                            params.put("password", mPasswordEt.getText().toString().trim());
                            RequestCenter.requestLogin(params, new DisposeDataListener() {
                                @Override
                                public void onSuccess(Object responseObj) {
                                    UserModule data = (UserModule) responseObj;
                                    if (data.getCode() == 200) {
                                        SharePreferenceUtil.setUserInfo(data.getData());
                                        // Only MainActivity is started here, so LoginActivity
                                        // stays on the back stack beneath it.
                                        startActivity(MainActivity.class);
                                    } else {
                                        Util.showShortToast(data.getMsg());
                                    }
                                }

                                @Override
                                public void onFailure(Object reasonObj) {
                                    // Any request failure shows one fixed message, whatever the
                                    // failure object holds.
                                    Util.showShortToast("请求失败");
                                }
                            });
                        } else {
                            Util.showShortToast("用户名或密码不能为空");
                        }
                    }


                }
                break;
            case R.id.code_hint_tv:
                // usernameLl being GONE means the screen is in code mode, so this branch switches
                // to password mode. The label always names the mode you would switch to.
                if (usernameLl.getVisibility() == View.GONE) {
                    usernameLl.setVisibility(View.VISIBLE);
                    passwordLl.setVisibility(View.VISIBLE);
                    mobileLl.setVisibility(View.GONE);
                    codeLl.setVisibility(View.GONE);
                    codeHintTv.setText("验证码登录");
                } else {
                    usernameLl.setVisibility(View.GONE);
                    passwordLl.setVisibility(View.GONE);
                    mobileLl.setVisibility(View.VISIBLE);
                    codeLl.setVisibility(View.VISIBLE);
                    codeHintTv.setText("密码登录");
                }
                break;
            case R.id.code_tv:
                // A code is requested only for a number that Util.isMobile accepts. The countdown
                // starts only after the server answers 200; codeTv stays disabled while the request is out.
                if (Util.isMobile(mobileEt.getText().toString().trim())) {
                    // Disabling codeTv before the request blocks a second send while the first is
                    // still pending.
                    codeTv.setEnabled(false);
                    RequestParams params = new RequestParams();
                    params.put("phone", mobileEt.getText().toString().trim());
                    RequestCenter.getMobileCode(params, new DisposeDataListener() {
                        @Override
                        public void onSuccess(Object responseObj) {
                            CommonModule commonModule = (CommonModule) responseObj;
                            // Only a 200 starts the countdown. Any other code, or a failure,
                            // re-enables codeTv at once so the user can retry.
                            if (commonModule.getCode() == 200) {
                                ToastUtils.showShortToast(mContext, "发送成功");
                                timeToCode();
                            } else {
                                ToastUtils.showShortToast(mContext, "发送失败");
                                codeTv.setEnabled(true);
                            }
                        }

                        @Override
                        public void onFailure(Object reasonObj) {
                            ToastUtils.showShortToast(mContext, "发送失败");
                            codeTv.setEnabled(true);
                        }
                    });
                } else {
                    ToastUtils.showShortToast(mContext, "手机号格式错误，请检查");
                }


                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The countdown thread checks mHandler on every step, so nulling it stops posting to a
        // destroyed screen. Once it is null the remaining iterations skip without sleeping, and
        // the thread ends almost immediately. Ticks already queued are dropped.
        mHandler.removeCallbacksAndMessages(null);
        mHandler = null;
    }

    /**
     * Created during activity construction on the main thread, so handleMessage runs on the UI
     * thread and can update codeTv directly.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // msg.obj holds the Integer boxed by the countdown thread. This cast unboxes it.
            int time = (int) msg.obj;
            // The final tick, 0, is the only one that re-enables codeTv, and it shows the resend
            // text. Every earlier tick shows the remaining seconds.
            if (time == 0) {
                codeTv.setEnabled(true);
                codeTv.setText("重发验证码");
            } else {
                codeTv.setText(time + "秒");
            }
        }
    };

    /**
     * Runs the countdown on a background thread so the one-second sleeps never block the UI
     * thread.
     */
    private void timeToCode() {
        // Keeps codeTv disabled for the whole countdown. It stays disabled until the tick with
        // value 0 arrives.
        codeTv.setEnabled(false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Sends 61 ticks, from 60 down to 0, with a one-second sleep after each. For
                // example, the label reads 60 at once, 59 a second later, and reaches the resend
                // state after about 60 seconds.
                for (int time = 60; time >= 0; time--) {
                    // Reads the field once into a local, so a null written by onDestroy between
                    // the check and the use cannot cause a NullPointerException.
                    Handler handler = mHandler;
                    if (handler != null) {
                        Message msg = handler.obtainMessage();
                        msg.obj = time;
                        handler.sendMessage(msg);
                        try {
                            // An interrupt only cuts this one sleep short. The loop goes on to the
                            // next tick.
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }).start();
    }
}
