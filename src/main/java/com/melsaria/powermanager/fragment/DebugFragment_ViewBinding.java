/*
 * Connects DebugFragment to its layout. It looks up each view the fragment uses by id, stores it
 * in the fragment's fields, and routes clicks on eight views to the fragment's single onClick.
 * Each clickable view is also kept in its own field here so that unbind can remove its listener;
 * views that only show or take input are stored on the fragment alone. The constructor runs on the
 * UI thread with the inflated root. unbind must run once, and afterwards every field the
 * constructor assigned on the fragment is null.
 */
package com.melsaria.powermanager.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melsaria.powermanager.R;

public class DebugFragment_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared first in unbind. A null value marks the bindings as already
   * released.
   */
  private DebugFragment target;

  /**
   * The eight View fields here hold the clickable views only so that unbind can detach their
   * listeners. Each points to the same object as the fragment's matching field.
   */
  private View uploadParamView;

  private View readParamView;

  /**
   * This row's clicks go to the same onClick as the seven others, so onClick must tell them apart
   * by view id.
   */
  private View scanLlView;

  private View addUnitView;

  private View removeUnitView;

  private View readTempView;

  private View debugView;

  private View readSignalView;

  /**
   * Any id missing from source, or a view of a different widget type, throws at that lookup. In
   * that case the fields already assigned stay set and the later ones stay unset.
   */
  @UiThread
  public DebugFragment_ViewBinding(final DebugFragment target, View source) {
    this.target = target;

    // Holder reused for each clickable view, between its lookup, its cast and its listener set-up.
    View view;
    // findRequiredViewAsType finds and casts in one step. The quoted string names the field in the
    // error raised when the view is absent or has the wrong type.
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
    target.mScanIv = Utils.findRequiredViewAsType(source, R.id.scan_iv, "field 'mScanIv'", ImageView.class);
    target.mOutTv = Utils.findRequiredViewAsType(source, R.id.out_tv, "field 'mOutTv'", TextView.class);
    // From here the lookups cover spinners, switches and text fields. Each must exist in the
    // layout with exactly the declared widget class or a subclass of it.
    target.mRuntimeSp = Utils.findRequiredViewAsType(source, R.id.runtime_sp, "field 'mRuntimeSp'", Spinner.class);
    target.mCycleSp = Utils.findRequiredViewAsType(source, R.id.cycle_sp, "field 'mCycleSp'", Spinner.class);
    // Switch here is android.widget.Switch, so the cast fails if the layout uses a switch class
    // that does not extend it.
    target.mRsswitch = Utils.findRequiredViewAsType(source, R.id.rs_switch, "field 'mRsswitch'", Switch.class);
    target.mBoteSp = Utils.findRequiredViewAsType(source, R.id.bote_sp, "field 'mBoteSp'", Spinner.class);
    target.mDataLengthSp = Utils.findRequiredViewAsType(source, R.id.data_length_sp, "field 'mDataLengthSp'", Spinner.class);
    target.mVerifySp = Utils.findRequiredViewAsType(source, R.id.verify_sp, "field 'mVerifySp'", Spinner.class);
    target.mStopSp = Utils.findRequiredViewAsType(source, R.id.stop_sp, "field 'mStopSp'", Spinner.class);
    target.mEthernetSwitch = Utils.findRequiredViewAsType(source, R.id.ethernet_switch, "field 'mEthernetSwitch'", Switch.class);
    target.mServerIpEt = Utils.findRequiredViewAsType(source, R.id.server_ip_et, "field 'mServerIpEt'", EditText.class);
    target.mEthPortEt = Utils.findRequiredViewAsType(source, R.id.eth_port_et, "field 'mEthPortEt'", EditText.class);
    target.mClientEt = Utils.findRequiredViewAsType(source, R.id.client_et, "field 'mClientEt'", EditText.class);
    target.mNetworkSwitch = Utils.findRequiredViewAsType(source, R.id.network_switch, "field 'mNetworkSwitch'", Switch.class);
    target.mYunIpEt = Utils.findRequiredViewAsType(source, R.id.yun_ip_et, "field 'mYunIpEt'", EditText.class);
    target.mNetworkPortEt = Utils.findRequiredViewAsType(source, R.id.network_port_et, "field 'mNetworkPortEt'", EditText.class);
    // Clickable views take two steps. findRequiredView returns a plain View and its description
    // names both the field and onClick; castView then checks its type for the fragment field.
    view = Utils.findRequiredView(source, R.id.upload_param_tv, "field 'mUploadParamTv' and method 'onClick'");
    target.mUploadParamTv = Utils.castView(view, R.id.upload_param_tv, "field 'mUploadParamTv'", TextView.class);
    // Kept here rather than read back from the fragment, so unbind still has the view after the
    // fragment's fields are nulled.
    uploadParamView = view;
    // The anonymous listener captures the final target, which is why unbind must remove it again.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.read_param_tv, "field 'mReadParamTv' and method 'onClick'");
    target.mReadParamTv = Utils.castView(view, R.id.read_param_tv, "field 'mReadParamTv'", TextView.class);
    readParamView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // NestedScrollView and RecyclerView are the AndroidX classes, so the layout must use them for
    // these casts to pass.
    target.mContent = Utils.findRequiredViewAsType(source, R.id.content, "field 'mContent'", NestedScrollView.class);
    target.mDevicesList = Utils.findRequiredViewAsType(source, R.id.devices_list, "field 'mDevicesList'", ListView.class);
    target.mIdTv = Utils.findRequiredViewAsType(source, R.id.id_tv, "field 'mIdTv'", TextView.class);
    target.mAddressEt = Utils.findRequiredViewAsType(source, R.id.address_et, "field 'mAddressEt'", EditText.class);
    target.mDeviceNameEt = Utils.findRequiredViewAsType(source, R.id.device_name_et, "field 'mDeviceNameEt'", EditText.class);
    view = Utils.findRequiredView(source, R.id.scan_ll, "field 'mScanLl' and method 'onClick'");
    target.mScanLl = Utils.castView(view, R.id.scan_ll, "field 'mScanLl'", LinearLayout.class);
    scanLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Five numbered pairs, each an EditText and a Switch, bound one after another with no
    // listeners.
    target.mSms1Et = Utils.findRequiredViewAsType(source, R.id.sms1_et, "field 'mSms1Et'", EditText.class);
    target.mSms1Switch = Utils.findRequiredViewAsType(source, R.id.sms1_switch, "field 'mSms1Switch'", Switch.class);
    target.mSms2Et = Utils.findRequiredViewAsType(source, R.id.sms2_et, "field 'mSms2Et'", EditText.class);
    target.mSms2Switch = Utils.findRequiredViewAsType(source, R.id.sms2_switch, "field 'mSms2Switch'", Switch.class);
    target.mSms3Et = Utils.findRequiredViewAsType(source, R.id.sms3_et, "field 'mSms3Et'", EditText.class);
    target.mSms3Switch = Utils.findRequiredViewAsType(source, R.id.sms3_switch, "field 'mSms3Switch'", Switch.class);
    target.mSms4Et = Utils.findRequiredViewAsType(source, R.id.sms4_et, "field 'mSms4Et'", EditText.class);
    target.mSms4Switch = Utils.findRequiredViewAsType(source, R.id.sms4_switch, "field 'mSms4Switch'", Switch.class);
    target.mSms5Et = Utils.findRequiredViewAsType(source, R.id.sms5_et, "field 'mSms5Et'", EditText.class);
    target.mSms5Switch = Utils.findRequiredViewAsType(source, R.id.sms5_switch, "field 'mSms5Switch'", Switch.class);
    target.rsContent = Utils.findRequiredViewAsType(source, R.id.rs_content, "field 'rsContent'", LinearLayout.class);
    target.ethernetContent = Utils.findRequiredViewAsType(source, R.id.ethernet_content, "field 'ethernetContent'", LinearLayout.class);
    target.networkContent = Utils.findRequiredViewAsType(source, R.id.network_content, "field 'networkContent'", LinearLayout.class);
    target.mCollectCountSp = Utils.findRequiredViewAsType(source, R.id.collect_count_sp, "field 'mCollectCountSp'", Spinner.class);
    target.mAgreementSp = Utils.findRequiredViewAsType(source, R.id.agreement_sp, "field 'mAgreementSp'", Spinner.class);
    // add_unit_tv and remove_unit_tv both feed onClick. The RecyclerView bound after them is
    // stored on the fragment but gets no listener here.
    view = Utils.findRequiredView(source, R.id.add_unit_tv, "field 'addUnitTv' and method 'onClick'");
    target.addUnitTv = Utils.castView(view, R.id.add_unit_tv, "field 'addUnitTv'", TextView.class);
    addUnitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.remove_unit_tv, "field 'removeUnitTv' and method 'onClick'");
    target.removeUnitTv = Utils.castView(view, R.id.remove_unit_tv, "field 'removeUnitTv'", TextView.class);
    removeUnitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mUnitRecyclerView = Utils.findRequiredViewAsType(source, R.id.unit_recycler_view, "field 'mUnitRecyclerView'", RecyclerView.class);
    // read_temp_tv is another onClick source, and its view is kept in readTempView for unbind.
    view = Utils.findRequiredView(source, R.id.read_temp_tv, "field 'readTempTv' and method 'onClick'");
    target.readTempTv = Utils.castView(view, R.id.read_temp_tv, "field 'readTempTv'", TextView.class);
    readTempView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mCountEt = Utils.findRequiredViewAsType(source, R.id.count_et, "field 'mCountEt'", EditText.class);
    target.mUsedEt = Utils.findRequiredViewAsType(source, R.id.used_et, "field 'mUsedEt'", EditText.class);
    view = Utils.findRequiredView(source, R.id.debug_tv, "field 'mDebugTv' and method 'onClick'");
    target.mDebugTv = Utils.castView(view, R.id.debug_tv, "field 'mDebugTv'", TextView.class);
    debugView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The remaining lookups up to read_signal_tv bind containers and inputs with no listeners.
    // Each RelativeLayout row must be a RelativeLayout in the layout, or the cast throws.
    target.mCollectSp = Utils.findRequiredViewAsType(source, R.id.collect_sp, "field 'mCollectSp'", Spinner.class);
    target.collectLL = Utils.findRequiredViewAsType(source, R.id.collect_ll, "field 'collectLL'", LinearLayout.class);
    target.mZigbeeCodeEt = Utils.findRequiredViewAsType(source, R.id.zigbee_code_et, "field 'mZigbeeCodeEt'", EditText.class);
    target.mMaxConfigEt = Utils.findRequiredViewAsType(source, R.id.max_config_et, "field 'mMaxConfigEt'", EditText.class);
    target.zigbeeEt = Utils.findRequiredViewAsType(source, R.id.zigbee_et, "field 'zigbeeEt'", EditText.class);
    target.zigbeeCodeRl = Utils.findRequiredViewAsType(source, R.id.zigbee_code_rl, "field 'zigbeeCodeRl'", RelativeLayout.class);
    target.zigbeeRl = Utils.findRequiredViewAsType(source, R.id.zigbee_rl, "field 'zigbeeRl'", RelativeLayout.class);
    target.deviceNameRl = Utils.findRequiredViewAsType(source, R.id.device_name_rl, "field 'deviceNameRl'", RelativeLayout.class);
    target.countRl = Utils.findRequiredViewAsType(source, R.id.count_rl, "field 'countRl'", RelativeLayout.class);
    target.maxConfigRl = Utils.findRequiredViewAsType(source, R.id.max_config_rl, "field 'maxConfigRl'", RelativeLayout.class);
    target.usedRl = Utils.findRequiredViewAsType(source, R.id.used_rl, "field 'usedRl'", RelativeLayout.class);
    target.btnLl = Utils.findRequiredViewAsType(source, R.id.btn_ll, "field 'btnLl'", LinearLayout.class);
    target.ethernetLl = Utils.findRequiredViewAsType(source, R.id.ethernet_ll, "field 'ethernetLl'", LinearLayout.class);
    target.networkLl = Utils.findRequiredViewAsType(source, R.id.network_ll, "field 'networkLl'", LinearLayout.class);
    target.rsLl = Utils.findRequiredViewAsType(source, R.id.rs_ll, "field 'rsLl'", LinearLayout.class);
    // This is the last click binding. If the layout lacks read_signal_tv, the exception comes
    // after every other field has already been assigned.
    view = Utils.findRequiredView(source, R.id.read_signal_tv, "field 'readSignalTv' and method 'onClick'");
    target.readSignalTv = Utils.castView(view, R.id.read_signal_tv, "field 'readSignalTv'", TextView.class);
    readSignalView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * The steps run in order: the target is nulled first so a second call fails at the check, then
   * the fragment's fields are cleared, then the listeners are removed through the views kept here.
   */
  @Override
  @CallSuper
  public void unbind() {
    DebugFragment target = this.target;
    // Guards against a second unbind, when the click-view fields below would already be null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field the constructor assigned is reset. Any use of a view after unbind then fails
    // with a NullPointerException instead of touching a detached view.
    target.mTitle = null;
    target.mScanIv = null;
    target.mOutTv = null;
    target.mRuntimeSp = null;
    target.mCycleSp = null;
    target.mRsswitch = null;
    target.mBoteSp = null;
    target.mDataLengthSp = null;
    target.mVerifySp = null;
    target.mStopSp = null;
    target.mEthernetSwitch = null;
    target.mServerIpEt = null;
    target.mEthPortEt = null;
    target.mClientEt = null;
    target.mNetworkSwitch = null;
    target.mYunIpEt = null;
    target.mNetworkPortEt = null;
    target.mUploadParamTv = null;
    target.mReadParamTv = null;
    target.mContent = null;
    target.mDevicesList = null;
    target.mIdTv = null;
    target.mAddressEt = null;
    target.mDeviceNameEt = null;
    target.mScanLl = null;
    target.mSms1Et = null;
    target.mSms1Switch = null;
    target.mSms2Et = null;
    target.mSms2Switch = null;
    target.mSms3Et = null;
    target.mSms3Switch = null;
    target.mSms4Et = null;
    target.mSms4Switch = null;
    target.mSms5Et = null;
    target.mSms5Switch = null;
    target.rsContent = null;
    target.ethernetContent = null;
    target.networkContent = null;
    target.mCollectCountSp = null;
    target.mAgreementSp = null;
    target.addUnitTv = null;
    target.removeUnitTv = null;
    target.mUnitRecyclerView = null;
    target.readTempTv = null;
    target.mCountEt = null;
    target.mUsedEt = null;
    target.mDebugTv = null;
    target.mCollectSp = null;
    target.collectLL = null;
    target.mZigbeeCodeEt = null;
    target.mMaxConfigEt = null;
    target.zigbeeEt = null;
    target.zigbeeCodeRl = null;
    target.zigbeeRl = null;
    target.deviceNameRl = null;
    target.countRl = null;
    target.maxConfigRl = null;
    target.usedRl = null;
    target.btnLl = null;
    target.ethernetLl = null;
    target.networkLl = null;
    target.rsLl = null;
    target.readSignalTv = null;

    // Removing each listener drops the view's reference to the anonymous class, and through it the
    // reference to the fragment.
    uploadParamView.setOnClickListener(null);
    uploadParamView = null;
    readParamView.setOnClickListener(null);
    readParamView = null;
    scanLlView.setOnClickListener(null);
    scanLlView = null;
    addUnitView.setOnClickListener(null);
    addUnitView = null;
    removeUnitView.setOnClickListener(null);
    removeUnitView = null;
    readTempView.setOnClickListener(null);
    readTempView = null;
    debugView.setOnClickListener(null);
    debugView = null;
    readSignalView.setOnClickListener(null);
    readSignalView = null;
  }
}
