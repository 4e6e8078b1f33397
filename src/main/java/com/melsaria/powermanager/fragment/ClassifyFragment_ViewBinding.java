/*
 * Connects ClassifyFragment to its inflated layout. The constructor assigns the banner and search
 * row fields and sends clicks on the search row and the three text buttons to the fragment's
 * onClick. Each clicked view is kept here so that unbind can detach it. unbind may be called only
 * once, and afterwards the fragment's two bound fields are null.
 */
package com.melsaria.powermanager.fragment;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.youth.banner.Banner;
import com.melsaria.powermanager.R;

public class ClassifyFragment_ViewBinding implements Unbinder {
  /**
   * Null after unbind, which is how a second unbind is detected.
   */
  private ClassifyFragment target;

  private View searchLlView;

  private View text1View;

  private View text2View;

  private View text3View;

  @UiThread
  public ClassifyFragment_ViewBinding(final ClassifyFragment target, View source) {
    this.target = target;

    View view;
    // Throws if the id is missing or the view has another type. The quoted text names the field in
    // that error.
    target.mBanner = Utils.findRequiredViewAsType(source, R.id.banner, "field 'mBanner'", Banner.class);
    view = Utils.findRequiredView(source, R.id.search_ll, "field 'searchLl' and method 'onClick'");
    target.searchLl = Utils.castView(view, R.id.search_ll, "field 'searchLl'", LinearLayout.class);
    searchLlView = view;
    // The debouncing wrapper ignores a repeat click that arrives before the previous one has been
    // handled. The anonymous class captures target until unbind removes it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.text1, "method 'onClick'");
    text1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.text2, "method 'onClick'");
    text2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.text3, "method 'onClick'");
    text3View = view;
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
    ClassifyFragment target = this.target;
    // A second call fails here instead of reaching the view fields below, which are already null
    // by then.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBanner = null;
    target.searchLl = null;

    // Listeners are removed so the views no longer hold the fragment through the anonymous
    // listener classes.
    searchLlView.setOnClickListener(null);
    searchLlView = null;
    text1View.setOnClickListener(null);
    text1View = null;
    text2View.setOnClickListener(null);
    text2View = null;
    text3View.setOnClickListener(null);
    text3View = null;
  }
}
