/*
 * Shows the account settings screen and turns each tapped row into an action: opening the about
 * page, checking for an update, logging out, or editing the phone number, user name or password in
 * a dialog. ButterKnife connects the annotated fields and click ids to onClick through
 * UserActivity_ViewBinding. Each edit dialog posts a RequestParams map holding the stored user's
 * id to RequestCenter.updateUser. On a 200 reply, phone and user name edits are written back into
 * the PowerUser kept by SharePreferenceUtil. The update check asks for storage permissions first,
 * then hands the server reply to VersionCheckListener.
 */
package com.melsaria.powermanager.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.yanzhenjie.permission.AndPermission;
import com.melsaria.powermanager.R;
import com.melsaria.powermanager.activity.base.BaseActivity;
import com.melsaria.powermanager.modules.CommonModule;
import com.melsaria.powermanager.modules.vo.PowerUser;
import com.melsaria.powermanager.network.RequestCenter;
import com.melsaria.powermanager.network.http.exception.OkHttpException;
import com.melsaria.powermanager.network.http.listener.DisposeDataListener;
import com.melsaria.powermanager.network.http.request.RequestParams;
import com.melsaria.powermanager.utils.Md5Utils;
import com.melsaria.powermanager.utils.SharePreferenceUtil;
import com.melsaria.powermanager.utils.Util;

public class UserActivity extends BaseActivity {
    @BindView(R.id.title_iv)
    ImageView titleIv;
    @BindView(R.id.username_tv)
    TextView usernameTv;
    @BindView(R.id.password_tv)
    TextView passwordTv;
    @BindView(R.id.logout_tv)
    TextView logoutTv;
    @BindView(R.id.check_update_tv)
    TextView checkUpdateTv;
    @BindView(R.id.about_us_tv)
    TextView aboutUsTv;

    public UserActivity() {
    }

    @Override
    public int getLayoutId() {
        // The layout must contain every view id bound in UserActivity_ViewBinding, because a
        // missing required view makes the binding throw.
        return R.layout.activity_set_user_layout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding looks views up by id, so the content view must already be in the window when
        // this runs.
        ButterKnife.bind(this);
    }

    @Override
    protected void initData() {
        // mContext is the context used by the dialogs, the permission request and
        // VersionCheckListener, so it must be set before any click is handled.
        mContext = this;
        try {
            // Appends the installed version name to the about label; if the lookup throws, setText
            // is never reached and the label keeps its layout text.
            aboutUsTv.setText("关于我们 (" + Util.getVersionName(mContext) + ")");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * These ids route to onClick. The two switch statements below test disjoint ids, so each click
     * runs at most one case: the first covers about, update check, logout and mobile, and the
     * second covers title, user name and password.
     */
    @OnClick({R.id.title_iv, R.id.username_rl, R.id.password_rl, R.id.logout_tv,
            R.id.check_update_rl, R.id.about_rl, R.id.mobile_rl})

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.about_rl:
                startActivity(AboutActivity.class);
                break;
            case R.id.check_update_rl:
                // Requests both storage permissions at runtime. Only a grant sends the version
                // request; a denial is just logged, and no toast or dialog follows.
                AndPermission.with(mContext)
                        .runtime()
                        .permission(
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE
                        ).onGranted(permissions -> {
                    Log.e(TAG, "已获得权限" + permissions.toString());
                    // VersionCheckListener receives the reply and decides between the update popup
                    // and an up-to-date toast.
                    RequestCenter.getNewestVersion(new VersionCheckListener(this));
                })
                        .onDenied(permissions -> {
                            Log.e(TAG, "未获得权限" + permissions.toString());
                        }).start();

                break;
            case R.id.logout_tv:
                // Logging out only clears the locally saved user info before returning to
                // MainActivity; no request is sent to the server.
                SharePreferenceUtil.clearUserInfo();
                startActivity(MainActivity.class);
                break;

            case R.id.mobile_rl:
                // Unlike the user name and password cases, this dialog opens without checking for
                // a stored user name.
                AlertDialog.Builder mobileDialog = new AlertDialog.Builder(mContext);
                mobileDialog.setTitle("修改手机号");
                // Reuses the user name dialog layout and relabels its title text for the phone
                // field.
                View mobileView = LayoutInflater.from(mContext).inflate(R.layout.dialog_update_username_layout, null, false);
                EditText mobileEt = mobileView.findViewById(R.id.username_et);
                TextView mobileTitle = mobileView.findViewById(R.id.title_tv);
                mobileTitle.setText("手机号：");
                mobileDialog.setView(mobileView);
                // Makes the field focusable in touch mode and requests focus, so typing goes to it
                // when the dialog opens.
                mobileEt.setFocusable(true);
                mobileEt.setFocusableInTouchMode(true);
                mobileEt.requestFocus();
                mobileDialog.setPositiveButton("确定修改", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // The trimmed input must pass Util.isMobile; otherwise a toast is shown
                        // and no request is made.
                        if (Util.isMobile(mobileEt.getText().toString().trim())) {
                            RequestParams mobileParams = new RequestParams();
                            mobileParams.put("phone", mobileEt.getText().toString().trim());
                            // The id comes from the locally stored user, so the update applies to
                            // whichever account is saved in preferences.
                            mobileParams.put("id", String.valueOf(SharePreferenceUtil.getUserInfo().getId()));
                            RequestCenter.updateUser(mobileParams, new DisposeDataListener() {
                                @Override
                                public void onSuccess(Object responseObj) {
                                    // The reply is cast to CommonModule. A code of 200 means
                                    // success; any other code shows the server's message.
                                    CommonModule stateVO = (CommonModule) responseObj;
                                    if (stateVO.getCode() == 200) {
                                        // Reads the input again when the reply arrives and stores
                                        // it in the saved user, so the local copy matches what was
                                        // sent.
                                        PowerUser userInfo = SharePreferenceUtil.getUserInfo();
                                        userInfo.setPhone(mobileEt.getText().toString().trim());
                                        SharePreferenceUtil.setUserInfo(userInfo);
                                        Util.showShortToast("修改成功");
                                    } else {
                                        Util.showShortToast(stateVO.getMsg());
                                    }
                                }

                                @Override
                                public void onFailure(Object reasonObj) {
                                    // A failed request is only logged; the user sees no toast.
                                    Log.e("error_update_username", ((OkHttpException) reasonObj).getEmsg());
                                }
                            });
                        } else {
                            Util.showShortToast("手机号不合规");
                        }

                    }
                });

                // The cancel handler is empty because AlertDialog buttons dismiss the dialog on
                // their own.
                mobileDialog.setNegativeButton("取消",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int whichButton) {
                            }
                        });

                mobileDialog.create().show();
                break;
        }
        switch (v.getId()) {
            case R.id.title_iv:
                // The title image leads back to MainActivity.
                startActivity(MainActivity.class);
                break;
            case R.id.username_rl:
                // A non-empty stored user name counts as logged in; without one, no dialog opens
                // and a login prompt toast is shown instead.
                if (!SharePreferenceUtil.getUserInfo().getUsername().equals("")) {
                    AlertDialog.Builder usernameDialog = new AlertDialog.Builder(mContext);
                    usernameDialog.setTitle("修改用户名");
                    View usernameView = LayoutInflater.from(mContext).inflate(R.layout.dialog_update_username_layout, null, false);
                    EditText username = usernameView.findViewById(R.id.username_et);
                    // The current name appears only as a hint, so the field starts empty and must
                    // be typed in full.
                    username.setHint(SharePreferenceUtil.getUserInfo().getUsername());
                    username.setFocusable(true);
                    username.setFocusableInTouchMode(true);
                    username.requestFocus();

                    usernameDialog.setView(usernameView);
                    usernameDialog.setPositiveButton("确定修改", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // Empty or whitespace-only input is rejected before any request. For
                            // example, "  " trims to "" and shows the empty-name toast.
                            if (!TextUtils.isEmpty(username.getText().toString().trim())) {
                                RequestParams params = new RequestParams();
                                params.put("username", username.getText().toString().trim());
                                params.put("id", String.valueOf(SharePreferenceUtil.getUserInfo().getId()));
                                RequestCenter.updateUser(params, new DisposeDataListener() {
                                    @Override
                                    public void onSuccess(Object responseObj) {
                                        CommonModule stateVO = (CommonModule) responseObj;
                                        if (stateVO.getCode() == 200) {
                                            PowerUser userInfo = SharePreferenceUtil.getUserInfo();
                                            // The trimmed new name goes into the stored user only
                                            // after the server returns 200.
                                            userInfo.setUsername(username.getText().toString().trim());
                                            SharePreferenceUtil.setUserInfo(userInfo);
                                            Util.showShortToast("修改成功");
                                        } else {
                                            Util.showShortToast(stateVO.getMsg());
                                        }
                                    }

                                    @Override
                                    public void onFailure(Object reasonObj) {
                                        Log.e("error_update_username", ((OkHttpException) reasonObj).getEmsg());
                                    }
                                });
                            } else {
                                Util.showShortToast("用户名不能为空");
                            }

                        }
                    });
                    //设置取消事件
                    usernameDialog.setNegativeButton("取消",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int whichButton) {
                                }
                            });
                    usernameDialog.create().show();
                } else {
                    Util.showShortToast("请您先登录");
                }
                break;
            case R.id.password_rl:
                // Uses the same logged-in check as the user name case.
                if (!SharePreferenceUtil.getUserInfo().getUsername().equals("")) {
                    AlertDialog.Builder passwordDialog = new AlertDialog.Builder(mContext);
                    passwordDialog.setTitle("修改密码");
                    View passwordView = LayoutInflater.from(mContext).inflate(R.layout.dialog_update_password_layout, null, false);
                    EditText password = passwordView.findViewById(R.id.password_et);
                    EditText confirmPassword = passwordView.findViewById(R.id.confirm_password_et);
                    passwordDialog.setView(passwordView);
                    passwordDialog.setPositiveButton("确定修改", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // Both fields must be non-empty after trimming and equal. For example,
                            // "abc " and "abc" match because both trim to "abc".
                            if (!TextUtils.isEmpty(password.getText().toString().trim())
                                    && !TextUtils.isEmpty(confirmPassword.getText().toString().trim())) {

                                if (!password.getText().toString().trim().equals(confirmPassword.getText().toString().trim())) {
                                    Util.showShortToast("请确保两次密码一致");
                                } else {
                                    RequestParams params = new RequestParams();
                                    // Only the Md5Utils hash of the trimmed password is put into
                                    // the params; the plain text is not.
                                    params.put("password", Md5Utils.hash(password.getText().toString().trim()));
                                    params.put("id", String.valueOf(SharePreferenceUtil.getUserInfo().getId()));
                                    RequestCenter.updateUser(params, new DisposeDataListener() {
                                        @Override
                                        public void onSuccess(Object responseObj) {
                                            // Whatever code comes back, the server message is
                                            // shown, and nothing is written to the saved user.
                                            CommonModule stateVO = (CommonModule) responseObj;
                                            Util.showShortToast(stateVO.getMsg());
                                        }

                                        @Override
                                        public void onFailure(Object reasonObj) {
                                            // As with the other edits, a failed request is only
                                            // logged.
                                            Log.e("error_update_username", ((OkHttpException) reasonObj).getEmsg());
                                        }
                                    });

                                }

                            } else {
                                Util.showShortToast("密码不能为空");
                            }

                        }
                    });
                    //设置取消事件
                    passwordDialog.setNegativeButton("取消",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int whichButton) {
                                }
                            });
                    passwordDialog.create().show();
                } else {
                    Util.showShortToast("请您先登录");
                }
                break;
        }
    }


}
