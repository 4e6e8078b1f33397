/*
 * Connects PermissionManageActivity's view fields and back-button click to views found under a
 * root view, and detaches them in unbind. The one-argument constructor uses the activity window's
 * decor view as that root. Each lookup is required, so a layout missing any of these ids fails
 * while binding instead of leaving a null field.
 */
package com.melsaria.powermanager.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.melsaria.powermanager.R;

public class PermissionManageActivity_ViewBinding implements Unbinder {
  private PermissionManageActivity target;

  /**
   * Kept so unbind can remove the click listener it installed.
   */
  private View backIvView;

  @UiThread
  public PermissionManageActivity_ViewBinding(PermissionManageActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PermissionManageActivity_ViewBinding(final PermissionManageActivity target,
      View source) {
    this.target = target;

    View view;
    // Back_iv serves both as the backIv field and as the click source for onClick.
    view = Utils.findRequiredView(source, R.id.back_iv, "field 'backIv' and method 'onClick'");
    target.backIv = Utils.castView(view, R.id.back_iv, "field 'backIv'", ImageView.class);
    backIvView = view;
    // Filters rapid repeat taps before forwarding to the activity's onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.searchEt = Utils.findRequiredViewAsType(source, R.id.search_et, "field 'searchEt'", EditText.class);
    target.numberTv = Utils.findRequiredViewAsType(source, R.id.number_tv, "field 'numberTv'", TextView.class);
    target.mHintLl = Utils.findRequiredViewAsType(source, R.id.hint_ll, "field 'mHintLl'", LinearLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mRefreshLl = Utils.findRequiredViewAsType(source, R.id.refresh_ll, "field 'mRefreshLl'", SmartRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PermissionManageActivity target = this.target;
    // A second unbind throws; the target is cleared first, so the binding stops holding the
    // activity.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.backIv = null;
    target.title = null;
    target.searchEt = null;
    target.numberTv = null;
    target.mHintLl = null;
    target.mRecyclerView = null;
    target.mRefreshLl = null;

    // Removing the listener drops the reference the anonymous listener holds to the activity.
    backIvView.setOnClickListener(null);
    backIvView = null;
  }
}
