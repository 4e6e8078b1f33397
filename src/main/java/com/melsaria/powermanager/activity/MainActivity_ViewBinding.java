/*
 * Connects MainActivity's annotated fields and click handler to the views of its layout. The
 * constructor looks up each view by id under a root view and assigns it to the matching activity
 * field. For the three tab containers it also installs a debouncing listener that forwards to
 * MainActivity.onClick, and keeps each container so the listener can be removed later. unbind
 * reverses all of this and can succeed only once.
 */
package com.melsaria.powermanager.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melsaria.powermanager.R;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  private View mainLlView;

  private View classifyLlView;

  private View settingLlView;

  /**
   * Uses the window's decor view as the lookup root, so the activity's content view must already
   * be set when this runs.
   */
  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when the id is missing or the view has another type. The
    // quoted description names the field in that error.
    target.mainIv = Utils.findRequiredViewAsType(source, R.id.main_iv, "field 'mainIv'", ImageView.class);
    target.mainTv = Utils.findRequiredViewAsType(source, R.id.main_tv, "field 'mainTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.main_ll, "field 'mainLl' and method 'onClick'");
    target.mainLl = Utils.castView(view, R.id.main_ll, "field 'mainLl'", LinearLayout.class);
    // The container is kept here only so unbind can detach its listener.
    mainLlView = view;
    // After each accepted click, the debouncing listener drops further clicks until a re-enable
    // posted to the main thread has run. A quick double tap therefore reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.classifyIv = Utils.findRequiredViewAsType(source, R.id.classify_iv, "field 'classifyIv'", ImageView.class);
    target.classifyTv = Utils.findRequiredViewAsType(source, R.id.classify_tv, "field 'classifyTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.classify_ll, "field 'classifyLl' and method 'onClick'");
    target.classifyLl = Utils.castView(view, R.id.classify_ll, "field 'classifyLl'", LinearLayout.class);
    classifyLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.settingIv = Utils.findRequiredViewAsType(source, R.id.setting_iv, "field 'settingIv'", ImageView.class);
    target.settingTv = Utils.findRequiredViewAsType(source, R.id.setting_tv, "field 'settingTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.setting_ll, "field 'settingLl' and method 'onClick'");
    target.settingLl = Utils.castView(view, R.id.setting_ll, "field 'settingLl'", LinearLayout.class);
    settingLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    // Clearing target first makes a second unbind throw at this check instead of touching the
    // views again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mainIv = null;
    target.mainTv = null;
    target.mainLl = null;
    target.classifyIv = null;
    target.classifyTv = null;
    target.classifyLl = null;
    target.settingIv = null;
    target.settingTv = null;
    target.settingLl = null;

    // Removing the listeners stops taps made after unbind from reaching the activity's onClick.
    mainLlView.setOnClickListener(null);
    mainLlView = null;
    classifyLlView.setOnClickListener(null);
    classifyLlView = null;
    settingLlView.setOnClickListener(null);
    settingLlView = null;
  }
}
