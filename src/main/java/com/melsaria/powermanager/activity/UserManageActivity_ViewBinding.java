/*
 * Connects UserManageActivity's fields and click handler to the views in a given root.
 * Utils.findRequiredView and castView throw if a required id is missing or has the wrong type.
 * back_iv and insert_tv get DebouncingOnClickListener wrappers that forward to target.onClick, and
 * their views are kept so unbind can remove the listeners. unbind nulls every bound field and
 * listener, and calling it a second time throws.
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

public class UserManageActivity_ViewBinding implements Unbinder {
  private UserManageActivity target;

  /**
   * These are kept only so unbind can clear the listeners set on them.
   */
  private View backIvView;

  private View insertTvView;

  @UiThread
  public UserManageActivity_ViewBinding(UserManageActivity target) {
    // The window's decor view is used as the search root, so every bound id must be somewhere in
    // the activity's window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UserManageActivity_ViewBinding(final UserManageActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.back_iv, "field 'backIv' and method 'onClick'");
    target.backIv = Utils.castView(view, R.id.back_iv, "field 'backIv'", ImageView.class);
    backIvView = view;
    // DebouncingOnClickListener drops rapid repeat clicks before forwarding, so a double tap on
    // back does not call onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    view = Utils.findRequiredView(source, R.id.insert_tv, "field 'insertTv' and method 'onClick'");
    target.insertTv = Utils.castView(view, R.id.insert_tv, "field 'insertTv'", TextView.class);
    insertTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.searchEt = Utils.findRequiredViewAsType(source, R.id.search_et, "field 'searchEt'", EditText.class);
    target.numberTv = Utils.findRequiredViewAsType(source, R.id.number_tv, "field 'numberTv'", TextView.class);
    target.mHintLl = Utils.findRequiredViewAsType(source, R.id.hint_ll, "field 'mHintLl'", LinearLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mRefreshLl = Utils.findRequiredViewAsType(source, R.id.refresh_ll, "field 'mRefreshLl'", SmartRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UserManageActivity target = this.target;
    // The target is cleared first, so a second unbind fails fast instead of touching nulled state.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.backIv = null;
    target.title = null;
    target.insertTv = null;
    target.searchEt = null;
    target.numberTv = null;
    target.mHintLl = null;
    target.mRecyclerView = null;
    target.mRefreshLl = null;

    // Removing the listeners stops the views from keeping the activity reachable through the
    // anonymous listeners.
    backIvView.setOnClickListener(null);
    backIvView = null;
    insertTvView.setOnClickListener(null);
    insertTvView = null;
  }
}
