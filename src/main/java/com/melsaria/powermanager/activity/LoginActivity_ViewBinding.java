/*
 * Connects LoginActivity's view fields to views in its layout and routes clicks on six of them to
 * the activity's single onClick. The constructor looks up each id under a root view, assigns the
 * result to the activity, and keeps every clickable view in a field of its own. unbind clears the
 * activity's fields and then uses the kept views to remove their listeners. The object is built
 * once per activity, and calling unbind a second time throws.
 */
package com.melsaria.powermanager.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melsaria.powermanager.R;

public class LoginActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, and unbind checks for that null to refuse a second call.
   */
  private LoginActivity target;

  /**
   * Each of the six View fields is kept only so unbind can detach that view's click listener after
   * the activity's own references are gone.
   */
  private View backIvView;

  private View usernameEtView;

  private View passwordEtView;

  private View codeTvView;

  private View codeHintTvView;

  private View loginTvView;

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target) {
    // Searches under the window's decor view, which covers the entire content of the activity.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws IllegalStateException with the quoted description if the id is
    // missing. castView throws the same exception if the view has another type.
    view = Utils.findRequiredView(source, R.id.back_iv, "field 'mBackIv' and method 'onClick'");
    target.mBackIv = Utils.castView(view, R.id.back_iv, "field 'mBackIv'", ImageView.class);
    backIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Both text fields also get click listeners, so a tap on them reaches LoginActivity.onClick
    // too, not just focus and text entry.
    view = Utils.findRequiredView(source, R.id.username_et, "field 'mUsernameEt' and method 'onClick'");
    target.mUsernameEt = Utils.castView(view, R.id.username_et, "field 'mUsernameEt'", EditText.class);
    usernameEtView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.password_et, "field 'mPasswordEt' and method 'onClick'");
    target.mPasswordEt = Utils.castView(view, R.id.password_et, "field 'mPasswordEt'", EditText.class);
    passwordEtView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Views that take no clicks are found and type-checked in one call and are not kept locally.
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'mScrollView'", ScrollView.class);
    target.usernameLl = Utils.findRequiredViewAsType(source, R.id.username_ll, "field 'usernameLl'", LinearLayout.class);
    target.passwordLl = Utils.findRequiredViewAsType(source, R.id.password_ll, "field 'passwordLl'", LinearLayout.class);
    target.mobileEt = Utils.findRequiredViewAsType(source, R.id.mobile_et, "field 'mobileEt'", EditText.class);
    target.mobileLl = Utils.findRequiredViewAsType(source, R.id.mobile_ll, "field 'mobileLl'", LinearLayout.class);
    target.codeEt = Utils.findRequiredViewAsType(source, R.id.code_et, "field 'codeEt'", EditText.class);
    // The code button's listener goes through the debouncing wrapper. A rapid second tap is
    // ignored before LoginActivity can disable the button.
    view = Utils.findRequiredView(source, R.id.code_tv, "field 'codeTv' and method 'onClick'");
    target.codeTv = Utils.castView(view, R.id.code_tv, "field 'codeTv'", TextView.class);
    codeTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.codeLl = Utils.findRequiredViewAsType(source, R.id.code_ll, "field 'codeLl'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.code_hint_tv, "field 'codeHintTv' and method 'onClick'");
    target.codeHintTv = Utils.castView(view, R.id.code_hint_tv, "field 'codeHintTv'", TextView.class);
    codeHintTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.verifyLl = Utils.findRequiredViewAsType(source, R.id.verify_ll, "field 'verifyLl'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.login_tv, "field 'loginTv' and method 'onClick'");
    target.loginTv = Utils.castView(view, R.id.login_tv, "field 'loginTv'", TextView.class);
    loginTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.loginPanel = Utils.findRequiredViewAsType(source, R.id.login_panel, "field 'loginPanel'", LinearLayout.class);
    target.checkAgreeCb = Utils.findRequiredViewAsType(source, R.id.check_agree_cb, "field 'checkAgreeCb'", CheckBox.class);
    target.checkTv = Utils.findRequiredViewAsType(source, R.id.check_tv, "field 'checkTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginActivity target = this.target;
    // A null target means the bindings were already cleared, so the exception marks a second
    // unbind as a misuse.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the activity's fields lets the views be released while the activity object still
    // exists.
    target.mBackIv = null;
    target.mUsernameEt = null;
    target.mPasswordEt = null;
    target.mScrollView = null;
    target.usernameLl = null;
    target.passwordLl = null;
    target.mobileEt = null;
    target.mobileLl = null;
    target.codeEt = null;
    target.codeTv = null;
    target.codeLl = null;
    target.codeHintTv = null;
    target.verifyLl = null;
    target.loginTv = null;
    target.loginPanel = null;
    target.checkAgreeCb = null;
    target.checkTv = null;

    // Listeners are detached through the locally kept views because the activity's matching fields
    // are already null.
    backIvView.setOnClickListener(null);
    backIvView = null;
    usernameEtView.setOnClickListener(null);
    usernameEtView = null;
    passwordEtView.setOnClickListener(null);
    passwordEtView = null;
    codeTvView.setOnClickListener(null);
    codeTvView = null;
    codeHintTvView.setOnClickListener(null);
    codeHintTvView = null;
    loginTvView.setOnClickListener(null);
    loginTvView = null;
  }
}
