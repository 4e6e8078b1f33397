/*
 * Binds ReplaceDeviceActivity's three view fields and its back-button click under a root view, and
 * clears them in unbind. Back_iv is looked up only to attach the click listener, so no activity
 * field holds it.
 */
package com.melsaria.powermanager.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melsaria.powermanager.R;

public class ReplaceDeviceActivity_ViewBinding implements Unbinder {
  private ReplaceDeviceActivity target;

  private View backIvView;

  @UiThread
  public ReplaceDeviceActivity_ViewBinding(ReplaceDeviceActivity target) {
    // Uses the window's decor view as the root for every lookup.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ReplaceDeviceActivity_ViewBinding(final ReplaceDeviceActivity target, View source) {
    this.target = target;

    View view;
    target.mDevicesLv = Utils.findRequiredViewAsType(source, R.id.devices_lv, "field 'mDevicesLv'", ListView.class);
    target.mHintLl = Utils.findRequiredViewAsType(source, R.id.hint_ll, "field 'mHintLl'", LinearLayout.class);
    target.mMainLl = Utils.findRequiredViewAsType(source, R.id.main_ll, "field 'mMainLl'", LinearLayout.class);
    // A required lookup, so a layout without back_iv fails while binding.
    view = Utils.findRequiredView(source, R.id.back_iv, "method 'onClick'");
    backIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ReplaceDeviceActivity target = this.target;
    // Calling unbind twice throws; the target reference is cleared before the fields are nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDevicesLv = null;
    target.mHintLl = null;
    target.mMainLl = null;

    // Removes the listener so it no longer reaches the activity.
    backIvView.setOnClickListener(null);
    backIvView = null;
  }
}
