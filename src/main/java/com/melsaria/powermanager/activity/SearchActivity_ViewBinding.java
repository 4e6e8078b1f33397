/*
 * Finds SearchActivity's views by id and stores them in its fields. Clicks on the search text and
 * on the back icon go to the activity's onClick with the clicked view. The one-argument
 * constructor uses the activity window's decor view as the source. unbind clears the fields and
 * the listeners. It can run once; a second call throws IllegalStateException.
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

public class SearchActivity_ViewBinding implements Unbinder {
  private SearchActivity target;

  /**
   * Kept so that unbind can remove the click listener from the view.
   */
  private View viewSearchTv;

  private View viewTitleIv;

  @UiThread
  public SearchActivity_ViewBinding(SearchActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SearchActivity_ViewBinding(final SearchActivity target, View source) {
    this.target = target;

    View view;
    // A required lookup fails with an exception naming the field if the layout lacks the id.
    target.mSearchEt = Utils.findRequiredViewAsType(source, R.id.search_et, "field 'mSearchEt'", EditText.class);
    view = Utils.findRequiredView(source, R.id.search_tv, "field 'mSearchTv' and method 'onClick'");
    target.mSearchTv = Utils.castView(view, R.id.search_tv, "field 'mSearchTv'", TextView.class);
    viewSearchTv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Passes the view through so that onClick can switch on its id.
        target.onClick(p0);
      }
    });
    target.mHintLl = Utils.findRequiredViewAsType(source, R.id.hint_ll, "field 'mHintLl'", LinearLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mRefreshLl = Utils.findRequiredViewAsType(source, R.id.refresh_ll, "field 'mRefreshLl'", SmartRefreshLayout.class);
    view = Utils.findRequiredView(source, R.id.title_iv, "field 'mTitleIv' and method 'onClick'");
    target.mTitleIv = Utils.castView(view, R.id.title_iv, "field 'mTitleIv'", ImageView.class);
    viewTitleIv = view;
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
    SearchActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target first makes any later unbind call fail at the check above.
    this.target = null;

    target.mSearchEt = null;
    target.mSearchTv = null;
    target.mHintLl = null;
    target.mRecyclerView = null;
    target.mRefreshLl = null;
    target.mTitleIv = null;

    viewSearchTv.setOnClickListener(null);
    viewSearchTv = null;
    viewTitleIv.setOnClickListener(null);
    viewTitleIv = null;
  }
}
