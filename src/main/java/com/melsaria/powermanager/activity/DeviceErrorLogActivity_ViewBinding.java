/*
 * Binds DeviceErrorLogActivity to its views: the constructor finds five required ids under a root
 * view, assigns them to the activity's fields and routes title icon clicks to onClick through a
 * debouncing listener. unbind nulls those fields, removes the listener and throws if it runs a
 * second time.
 */
package com.melsaria.powermanager.activity;

import android.view.View;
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

public class DeviceErrorLogActivity_ViewBinding implements Unbinder {
  private DeviceErrorLogActivity target;

  /**
   * Held only so unbind can remove the click listener it set.
   */
  private View titleIvView;

  @UiThread
  public DeviceErrorLogActivity_ViewBinding(DeviceErrorLogActivity target) {
    // The decor view is the root of the whole window, so ids inside the content layout are
    // reachable from it.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DeviceErrorLogActivity_ViewBinding(final DeviceErrorLogActivity target, View source) {
    this.target = target;

    View view;
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
    // findRequiredView throws when the id is absent, using the description string to name the
    // field and method in its message.
    view = Utils.findRequiredView(source, R.id.title_iv, "field 'titleIv' and method 'onClick'");
    target.titleIv = Utils.castView(view, R.id.title_iv, "field 'titleIv'", ImageView.class);
    titleIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mHintLl = Utils.findRequiredViewAsType(source, R.id.hint_ll, "field 'mHintLl'", LinearLayout.class);
    target.errorRv = Utils.findRequiredViewAsType(source, R.id.device_info_rv, "field 'errorRv'", RecyclerView.class);
    target.mRefreshLl = Utils.findRequiredViewAsType(source, R.id.refresh_ll, "field 'mRefreshLl'", SmartRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DeviceErrorLogActivity target = this.target;
    // Clearing target first makes any later unbind call fail here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTv = null;
    target.titleIv = null;
    target.mHintLl = null;
    target.errorRv = null;
    target.mRefreshLl = null;

    titleIvView.setOnClickListener(null);
    titleIvView = null;
  }
}
