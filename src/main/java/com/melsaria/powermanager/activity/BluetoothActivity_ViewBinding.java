/*
 * Connects BluetoothActivity's annotated fields and click handler to real views: the constructor
 * looks up each required id under a root view, stores the views in the activity's fields and
 * routes title icon clicks to onClick, and unbind reverses all of it, after which those fields are
 * null.
 */
package com.melsaria.powermanager.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melsaria.powermanager.R;

public class BluetoothActivity_ViewBinding implements Unbinder {
  private BluetoothActivity target;

  /**
   * Kept so unbind can detach the click listener from the title icon.
   */
  private View titleIvView;

  @UiThread
  public BluetoothActivity_ViewBinding(BluetoothActivity target) {
    // The window's decor view is the root of the whole view tree, so ids inside the content layout
    // are found from it.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BluetoothActivity_ViewBinding(final BluetoothActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.title_iv, "field 'mTitleIv' and method 'onClick'");
    target.mTitleIv = Utils.castView(view, R.id.title_iv, "field 'mTitleIv'", ImageView.class);
    titleIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'mTitleTv'", TextView.class);
    target.mListView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'mListView'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BluetoothActivity target = this.target;
    // A second unbind finds target already null and throws rather than clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleIv = null;
    target.mTitleTv = null;
    target.mListView = null;

    titleIvView.setOnClickListener(null);
    titleIvView = null;
  }
}
