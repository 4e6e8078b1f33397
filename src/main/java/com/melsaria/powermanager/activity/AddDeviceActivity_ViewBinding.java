/*
 * Connects AddDeviceActivity's layout to its fields and click handler, and undoes both on unbind.
 * Construction looks each id up under the given root, failing at once if one is missing or of the
 * wrong type, then stores the view into the activity's field; the four clickable views also get a
 * debouncing listener that forwards to onClick. Those four are kept here as well so unbind can
 * detach their listeners after clearing the activity's fields.
 */
package com.melsaria.powermanager.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melsaria.powermanager.R;

public class AddDeviceActivity_ViewBinding implements Unbinder {
  private AddDeviceActivity target;

  private View backIvView;

  private View selectTvView;

  private View addTvView;

  private View codeIvView;

  @UiThread
  public AddDeviceActivity_ViewBinding(AddDeviceActivity target) {
    // With no root given, the activity's whole window is searched, so the layout must be set
    // before binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AddDeviceActivity_ViewBinding(final AddDeviceActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.back_iv, "field 'mBackIv' and method 'onClick'");
    // castView checks that the found view is an ImageView before assigning it, naming the field if
    // it is not.
    target.mBackIv = Utils.castView(view, R.id.back_iv, "field 'mBackIv'", ImageView.class);
    backIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.select_tv, "field 'mSelectTv' and method 'onClick'");
    target.mSelectTv = Utils.castView(view, R.id.select_tv, "field 'mSelectTv'", TextView.class);
    selectTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Views without a click handler are found and cast in one step.
    target.mInfoEt = Utils.findRequiredViewAsType(source, R.id.info_et, "field 'mInfoEt'", EditText.class);
    view = Utils.findRequiredView(source, R.id.add_tv, "field 'mAddTv' and method 'onClick'");
    target.mAddTv = Utils.castView(view, R.id.add_tv, "field 'mAddTv'", TextView.class);
    addTvView = view;
    // Debouncing drops a click that arrives before the previous click's re-enable has run, so a
    // quick double tap on add sends one request, not two.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.code_iv, "field 'mCodeIv' and method 'onClick'");
    target.mCodeIv = Utils.castView(view, R.id.code_iv, "field 'mCodeIv'", ImageView.class);
    codeIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mCodeEt = Utils.findRequiredViewAsType(source, R.id.code_et, "field 'mCodeEt'", EditText.class);
    // The five phone fields and five priority boxes get no listeners; AddDeviceActivity reads them
    // only when add is pressed.
    target.mobile1Et = Utils.findRequiredViewAsType(source, R.id.mobile1_et, "field 'mobile1Et'", EditText.class);
    target.mobile2Et = Utils.findRequiredViewAsType(source, R.id.mobile2_et, "field 'mobile2Et'", EditText.class);
    target.mobile3Et = Utils.findRequiredViewAsType(source, R.id.mobile3_et, "field 'mobile3Et'", EditText.class);
    target.mobile4Et = Utils.findRequiredViewAsType(source, R.id.mobile4_et, "field 'mobile4Et'", EditText.class);
    target.mobile5Et = Utils.findRequiredViewAsType(source, R.id.mobile5_et, "field 'mobile5Et'", EditText.class);
    target.mobile1Cb = Utils.findRequiredViewAsType(source, R.id.mobile1_cb, "field 'mobile1Cb'", CheckBox.class);
    target.mobile2Cb = Utils.findRequiredViewAsType(source, R.id.mobile2_cb, "field 'mobile2Cb'", CheckBox.class);
    target.mobile3Cb = Utils.findRequiredViewAsType(source, R.id.mobile3_cb, "field 'mobile3Cb'", CheckBox.class);
    target.mobile4Cb = Utils.findRequiredViewAsType(source, R.id.mobile4_cb, "field 'mobile4Cb'", CheckBox.class);
    target.mobile5Cb = Utils.findRequiredViewAsType(source, R.id.mobile5_cb, "field 'mobile5Cb'", CheckBox.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is copied to a local and the field cleared before any other work, so a second
    // unbind throws instead of clearing twice.
    AddDeviceActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // All seventeen bound fields are nulled so the activity keeps no references to these views
    // after unbind.
    target.mBackIv = null;
    target.mSelectTv = null;
    target.mInfoEt = null;
    target.mAddTv = null;
    target.mTitle = null;
    target.mCodeIv = null;
    target.mCodeEt = null;
    target.mobile1Et = null;
    target.mobile2Et = null;
    target.mobile3Et = null;
    target.mobile4Et = null;
    target.mobile5Et = null;
    target.mobile1Cb = null;
    target.mobile2Cb = null;
    target.mobile3Cb = null;
    target.mobile4Cb = null;
    target.mobile5Cb = null;

    // Detaching listeners stops later clicks from reaching the activity.
    backIvView.setOnClickListener(null);
    backIvView = null;
    selectTvView.setOnClickListener(null);
    selectTvView = null;
    addTvView.setOnClickListener(null);
    addTvView = null;
    codeIvView.setOnClickListener(null);
    codeIvView = null;
  }
}
