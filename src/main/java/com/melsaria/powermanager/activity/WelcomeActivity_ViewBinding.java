/*
 * Binds the welcome screen's image view into WelcomeActivity.mLaunchIv and clears it on unbind.
 * The target field doubles as a guard, so unbind can succeed only once.
 */
package com.melsaria.powermanager.activity;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melsaria.powermanager.R;

/**
 * Binds launch_iv, the splash image whose alpha WelcomeActivity animates.
 */
public class WelcomeActivity_ViewBinding implements Unbinder {
  private WelcomeActivity target;

  @UiThread
  public WelcomeActivity_ViewBinding(WelcomeActivity target) {
    // The decor view is the root of the whole window, so launch_iv is found wherever it sits in
    // the content layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WelcomeActivity_ViewBinding(WelcomeActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view is not an ImageView, and the
    // quoted field name goes into that error message.
    target.mLaunchIv = Utils.findRequiredViewAsType(source, R.id.launch_iv, "field 'mLaunchIv'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WelcomeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the field makes any later unbind fail at the check above.
    this.target = null;

    target.mLaunchIv = null;
  }
}
