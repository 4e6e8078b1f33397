/*
 * Connects DeviceInfoHistoryActivity's view fields to views in its layout and sends clicks on the
 * title image and the time, time-slot and unit texts to the activity's onClick. The constructor
 * looks up every id under a root view, stores each result in the activity, and keeps the four
 * clickable views in its own fields. unbind later nulls the activity's fields and uses those four
 * stored views to detach their listeners. Construct this once per activity and unbind it at most
 * once.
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

import com.github.mikephil.charting.charts.LineChart;
import com.wang.avi.AVLoadingIndicatorView;
import com.melsaria.powermanager.R;

public class DeviceInfoHistoryActivity_ViewBinding implements Unbinder {
  /**
   * Holds the activity whose fields get filled. unbind sets it to null, and that null is how a
   * second unbind call is detected.
   */
  private DeviceInfoHistoryActivity target;

  /**
   * Kept only so unbind can remove this view's click listener after the activity's own fields are
   * nulled. The other three View fields below play the same role.
   */
  private View titleIvView;

  private View timeTvView;

  private View timeSlotTvView;

  private View unitTvView;

  @UiThread
  public DeviceInfoHistoryActivity_ViewBinding(DeviceInfoHistoryActivity target) {
    // Uses the window's decor view as the root, so every id is looked up across the whole activity
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DeviceInfoHistoryActivity_ViewBinding(final DeviceInfoHistoryActivity target,
      View source) {
    this.target = target;

    View view;
    // Each findRequired call throws IllegalStateException, naming the quoted field, if the id is
    // absent or the view has another type. A layout change therefore fails here, not later as a
    // NullPointerException in the activity.
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
    // Clickable views are fetched as a plain View and cast afterwards. This lets the same
    // reference go into the activity field and into the local field that unbind needs.
    view = Utils.findRequiredView(source, R.id.title_iv, "field 'titleIv' and method 'onClick'");
    target.titleIv = Utils.castView(view, R.id.title_iv, "field 'titleIv'", ImageView.class);
    titleIvView = view;
    // All four clickable views call the same target.onClick, which has to tell them apart by view
    // id. The debouncing listener ignores a repeat click that arrives before it re-arms on the
    // main thread.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mHintLl = Utils.findRequiredViewAsType(source, R.id.hint_ll, "field 'mHintLl'", LinearLayout.class);
    target.lineAChart = Utils.findRequiredViewAsType(source, R.id.line_a_chart, "field 'lineAChart'", LineChart.class);
    target.lineBChart = Utils.findRequiredViewAsType(source, R.id.line_b_chart, "field 'lineBChart'", LineChart.class);
    target.lineCChart = Utils.findRequiredViewAsType(source, R.id.line_c_chart, "field 'lineCChart'", LineChart.class);
    target.mLineChartLl = Utils.findRequiredViewAsType(source, R.id.line_chart_ll, "field 'mLineChartLl'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.time_tv, "field 'mTimeTv' and method 'onClick'");
    target.mTimeTv = Utils.castView(view, R.id.time_tv, "field 'mTimeTv'", TextView.class);
    timeTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.time_slot_tv, "field 'mTimeSlotTv' and method 'onClick'");
    target.mTimeSlotTv = Utils.castView(view, R.id.time_slot_tv, "field 'mTimeSlotTv'", TextView.class);
    timeSlotTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.unit_tv, "field 'mUnitTv' and method 'onClick'");
    target.mUnitTv = Utils.castView(view, R.id.unit_tv, "field 'mUnitTv'", TextView.class);
    unitTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mHintTv = Utils.findRequiredViewAsType(source, R.id.hint_tv, "field 'mHintTv'", TextView.class);
    target.loadingAvi = Utils.findRequiredViewAsType(source, R.id.loading_avi, "field 'loadingAvi'", AVLoadingIndicatorView.class);
    target.loadingLl = Utils.findRequiredViewAsType(source, R.id.loading_ll, "field 'loadingLl'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DeviceInfoHistoryActivity target = this.target;
    // target serves as the bound flag. Null means the bindings were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTv = null;
    target.titleIv = null;
    target.mHintLl = null;
    target.lineAChart = null;
    target.lineBChart = null;
    target.lineCChart = null;
    target.mLineChartLl = null;
    target.mTimeTv = null;
    target.mTimeSlotTv = null;
    target.mUnitTv = null;
    target.mHintTv = null;
    target.loadingAvi = null;
    target.loadingLl = null;

    // Listeners are removed through the locally stored views because the matching activity fields
    // were nulled just above.
    titleIvView.setOnClickListener(null);
    titleIvView = null;
    timeTvView.setOnClickListener(null);
    timeTvView = null;
    timeSlotTvView.setOnClickListener(null);
    timeSlotTvView = null;
    unitTvView.setOnClickListener(null);
    unitTvView = null;
  }
}
