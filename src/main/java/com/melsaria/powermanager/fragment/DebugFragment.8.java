package com.melsaria.powermanager.fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;
import com.lljjcoder.style.citylist.Toast.ToastUtils;
import com.qmuiteam.qmui.skin.QMUISkinManager;
import com.qmuiteam.qmui.widget.popup.QMUIFullScreenPopup;
import com.qmuiteam.qmui.widget.popup.QMUIPopups;
import com.melsaria.powermanager.R;
import com.melsaria.powermanager.fragment.base.BaseFragment;
import com.melsaria.powermanager.modules.vo.DebugUnitModule;
import com.melsaria.powermanager.utils.Util;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;

/**
 * 调试页面
 */
public class DebugFragment extends BaseFragment {

    @BindView(R.id.runtime_sp)
    Spinner mRuntimeSp;
    @BindView(R.id.zigbee_et)
    EditText zigbeeEt;
    @BindView(R.id.cycle_sp)
    Spinner mCycleSp;
    @BindView(R.id.collect_count_sp)
    Spinner mCollectCountSp;
    @BindView(R.id.agreement_sp)
    Spinner mAgreementSp;
    @BindView(R.id.collect_sp)
    Spinner mCollectSp;
    @BindView(R.id.zigbee_code_et)
    EditText mZigbeeCodeEt;
    @BindView(R.id.count_et)
    EditText mCountEt;
    @BindView(R.id.used_et)
    EditText mUsedEt;
    @BindView(R.id.max_config_et)
    EditText mMaxConfigEt;
    @BindView(R.id.device_name_et)
    EditText mDeviceNameEt;
    @BindView(R.id.sms1_switch)
    Switch mSms1Switch;
    @BindView(R.id.sms2_switch)
    Switch mSms2Switch;
    @BindView(R.id.sms3_switch)
    Switch mSms3Switch;
    @BindView(R.id.sms4_switch)
    Switch mSms4Switch;
    @BindView(R.id.sms5_switch)
    Switch mSms5Switch;
    @BindView(R.id.ethernet_switch)
    Switch mEthernetSwitch;
    @BindView(R.id.rs_switch)
    Switch mRsswitch;
    @BindView(R.id.network_switch)
    Switch mNetworkSwitch;
    @BindView(R.id.server_ip_et)
    EditText mServerIpEt;
    @BindView(R.id.yun_ip_et)
    EditText mYunIpEt;
    @BindView(R.id.client_et)
    EditText mClientEt;
    @BindView(R.id.eth_port_et)
    EditText mEthPortEt;
    @BindView(R.id.address_et)
    EditText mAddressEt;
    @BindView(R.id.network_port_et)
    EditText mNetworkPortEt;
    @BindView(R.id.sms1_et)
    EditText mSms1Et;
    @BindView(R.id.sms2_et)
    EditText mSms2Et;
    @BindView(R.id.sms3_et)
    EditText mSms3Et;
    @BindView(R.id.sms4_et)
    EditText mSms4Et;
    @BindView(R.id.sms5_et)
    EditText mSms5Et;

    /**
     * Keys are unit numbers held as strings, so they are compared as integers: "10" sorts after
     * "9", and "01" and "1" count as the same key. If either key fails to parse, the result stays
     * 1 and the new key is placed after the one it is compared with.
     */
    private Map<String, DebugUnitModule> mRealMap = new TreeMap<>(new Comparator<String>() {
        @Override
        public int compare(String obj1, String obj2) {
            int result = 1;
            try {
                result = Integer.parseInt(obj1) - Integer.parseInt(obj2);
            } catch (Exception e) {
            }
            return result;
        }
    });

    private int mCabinetInstalled;
    private QMUIFullScreenPopup popupReadSignal;
    private TextView signalATv;
    private TextView signalBTv;
    private TextView signalCTv;
    private TextView pointATv;
    private TextView pointBTv;
    private TextView pointCTv;
    private TextView tempATv;
    private TextView tempBTv;
    private TextView tempCTv;
    private int isSignal = 0;
    private boolean isAcceptSignal = false;
    private boolean isAcceptTemp = false;

    private void readSignal() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.popup_read_signal_layout, null, false);
        popupReadSignal = QMUIPopups.fullScreenPopup(getContext());
        popupReadSignal.addView(view)
                .closeBtn(true)
                .skinManager(QMUISkinManager.defaultInstance(getContext()))
                .onBlankClick(new QMUIFullScreenPopup.OnBlankClickListener() {
                    // Taps on the blank area run this empty handler. The popup is closed through
                    // its close button.
                    @Override
                    public void onBlankClick(QMUIFullScreenPopup popup) {
                    }
                })
                .onDismiss(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        popupReadSignal.dismiss();
                    }
                })
                .show(getView());

        EditText mSelectEt = view.findViewById(R.id.select_et);
        EditText mPointEt = view.findViewById(R.id.point_et);
        TextView mStartTv = view.findViewById(R.id.start_tv);
        TextView mReadTempTv = view.findViewById(R.id.read_temp_tv);
        TextView mSaveTv = view.findViewById(R.id.save_tv);

        signalATv = view.findViewById(R.id.a_signal_tv);
        signalBTv = view.findViewById(R.id.b_signal_tv);
        signalCTv = view.findViewById(R.id.c_signal_tv);
        pointATv = view.findViewById(R.id.a_point_tv);
        pointBTv = view.findViewById(R.id.b_point_tv);
        pointCTv = view.findViewById(R.id.c_point_tv);
        tempATv = view.findViewById(R.id.a_temp_tv);
        tempBTv = view.findViewById(R.id.b_temp_tv);
        tempCTv = view.findViewById(R.id.c_temp_tv);

        mStartTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signalATv.setText("");
                signalBTv.setText("");
                signalCTv.setText("");
                pointATv.setText("");
                pointBTv.setText("");
                pointCTv.setText("");

                // The button label doubles as the state. "调试信号" means idle, so a tap starts
                // debugging; any other label means running, so a tap stops it.
                if ("调试信号".equals(mStartTv.getText().toString().trim())) {
                    if (!"".equals(mSelectEt.getText().toString()) && Integer.parseInt(mSelectEt.getText().toString()) <= 8) {
                        // The frequency point must lie in 840–945, both ends included.
                        if (!"".equals(mPointEt.getText().toString()) && Integer.parseInt(mPointEt.getText().toString()) >= 840 && Integer.parseInt(mPointEt.getText().toString()) <= 945) {
                            // The command is "$D011", then the antenna number, then the frequency
                            // point, then "&". With antenna 3 and point 900 the frame is
                            // "$D0113900&". Both values go through parseInt, so an entry of "03"
                            // is sent as "3".
                            writeByte("$D011" + Integer.parseInt(mSelectEt.getText().toString()) + Integer.parseInt(mPointEt.getText().toString()) + "&");
                            // isSignal records which reading was started last: 1 for signal, 2 for
                            // temperature.
                            isSignal = 1;
                            isAcceptSignal = true;
                        } else {
                            Util.showShortToast("频点范围840-945");
                        }
                    } else {
                        Util.showShortToast("请输入天线序号1-8");
                    }

                    mStartTv.setText("停止调试");
                    mStartTv.setBackground(getResources().getDrawable(R.drawable.shape_debug_remove_bg));
                } else {
                    if (!"".equals(mSelectEt.getText().toString()) && Integer.parseInt(mSelectEt.getText().toString()) <= 8) {
                        if (!"".equals(mPointEt.getText().toString()) && Integer.parseInt(mPointEt.getText().toString()) >= 840 && Integer.parseInt(mPointEt.getText().toString()) <= 945) {
                            // This is the same frame with "$D010" instead of "$D011", which stops
                            // signal debugging. Antenna 3 and point 900 give "$D0103900&".
                            writeByte("$D010" + Integer.parseInt(mSelectEt.getText().toString()) + Integer.parseInt(mPointEt.getText().toString()) + "&");
                            isAcceptSignal = false;
                        } else {
                            Util.showShortToast("频点范围840-945");
                        }
                    } else {
                        Util.showShortToast("请输入天线序号1-8");
                    }

                    mStartTv.setText("调试信号");
                    mStartTv.setBackground(getResources().getDrawable(R.drawable.shape_debug_edit_bg));
                }
            }
        });

        mSaveTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!"".equals(mSelectEt.getText().toString()) && Integer.parseInt(mSelectEt.getText().toString()) <= 8) {
                    if (!"".equals(mPointEt.getText().toString()) && Integer.parseInt(mPointEt.getText().toString()) >= 840 && Integer.parseInt(mPointEt.getText().toString()) <= 945) {
                        // The save frame has a single "2" after "$D0", with no on/off digit.
                        // Antenna 3 and point 900 give "$D023900&".
                        writeByte("$D02" + Integer.parseInt(mSelectEt.getText().toString()) + Integer.parseInt(mPointEt.getText().toString()) + "&");
                    } else {
                        Util.showShortToast("频点范围840-945");
                    }
                } else {
                    Util.showShortToast("请输入天线序号1-8");
                }
            }
        });

        mReadTempTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("读取温度".equals(mReadTempTv.getText().toString().trim())) {
                    if (!"".equals(mSelectEt.getText().toString()) && Integer.parseInt(mSelectEt.getText().toString()) <= 8) {
                        if (!"".equals(mPointEt.getText().toString()) && Integer.parseInt(mPointEt.getText().toString()) >= 840 && Integer.parseInt(mPointEt.getText().toString()) <= 945) {
                            // Before temperature reading starts, signal debugging is stopped with
                            // the same "$D010" frame, and the start button is reset to its idle
                            // label.
                            writeByte("$D010" + Integer.parseInt(mSelectEt.getText().toString()) + Integer.parseInt(mPointEt.getText().toString()) + "&");
                            isAcceptSignal = false;
                        } else {
                            Util.showShortToast("频点范围840-945");
                        }
                    } else {
                        Util.showShortToast("请输入天线序号1-8");
                    }

                    mStartTv.setText("调试信号");
                    mStartTv.setBackground(getResources().getDrawable(R.drawable.shape_debug_edit_bg));

                    // 先停止信号调试，延时后再开始读取温度
                    new Timer().schedule(new TimerTask() {
                        @Override
                        public void run() {
                            writeByte("$D031" + Integer.parseInt(mSelectEt.getText().toString()) + "&");
                            isSignal = 2;
                            isAcceptTemp = true;
                            cancel();
                        }
                    }, 500);

                    mReadTempTv.setText("停止读取");
                    mReadTempTv.setBackground(getResources().getDrawable(R.drawable.shape_debug_remove_bg));

                } else {
                    if (!"".equals(mSelectEt.getText().toString()) && Integer.parseInt(mSelectEt.getText().toString()) <= 8) {
                        // Stopping the temperature reading needs only the antenna number. With
                        // antenna 3 the frame is "$D0303&".
                        writeByte("$D030" + Integer.parseInt(mSelectEt.getText().toString()) + "&");
                        isAcceptTemp = false;
                    } else {
                        Util.showShortToast("请输入天线序号1-8");
                    }

                    mReadTempTv.setText("读取温度");
                    mReadTempTv.setBackground(getResources().getDrawable(R.drawable.shape_debug_edit_bg));
                    // Stopping the temperature reading clears all nine readouts. Starting signal
                    // debugging clears only the signal and point fields.
                    signalATv.setText("");
                    signalBTv.setText("");
                    signalCTv.setText("");
                    pointATv.setText("");
                    pointBTv.setText("");
                    pointCTv.setText("");
                    tempATv.setText("");
                    tempBTv.setText("");
                    tempCTv.setText("");
                }
            }
        });
    }

    /**
     * 拼接运行参数并写入设备
     */
    private void uploadData() {
        showLoading("数据上传中~");
        // Each spinner contributes its 0-based selected position as text, not the item label.
        String mRuntime = String.valueOf(mRuntimeSp.getSelectedItemPosition());
        String mCycle = String.valueOf(mCycleSp.getSelectedItemPosition());
        String mCollectCount = String.valueOf(mCollectCountSp.getSelectedItemPosition());
        String mArgreement = String.valueOf(mAgreementSp.getSelectedItemPosition());
        String mCollect = String.valueOf(mCollectSp.getSelectedItemPosition());
        String zigbeeCodeStr = mZigbeeCodeEt.getText().toString().trim();
        String zigbeeStr = zigbeeEt.getText().toString().trim();
        zigbeeCodeStr = Util.formatNumber(zigbeeCodeStr, 3);
        zigbeeStr = Util.formatNumber(zigbeeStr, 2);

        // The order of concatenation fixes where each field sits in the "$W01...&" frame.
        // Reordering these parts moves every later field.
        String argumentsStr = mRuntime + mCycle + mCollectCount + mArgreement + mCollect + Util.formatNumber(String.valueOf(mCabinetInstalled), 2) + zigbeeCodeStr + zigbeeStr;
        String result = "$W01" + argumentsStr + "&";

        writeByte(result);
    }

    /**
     * 校验所有数据
     */
    private boolean checkData() {
        String mZigbeeStr = zigbeeEt.getText().toString().trim();
        String mCountStr = mCountEt.getText().toString().trim();
        String mUsedStr = mUsedEt.getText().toString().trim();
        String mMaxConfigStr = mMaxConfigEt.getText().toString().trim();
        String mDeviceNameStr = mDeviceNameEt.getText().toString().trim();

        // Every check below runs only when the runtime spinner is at position 0; any other
        // position accepts the data as is. The checks run in order and stop at the first failure,
        // so only one toast is shown.
        if (0 == mRuntimeSp.getSelectedItemPosition()) {
            if (Integer.parseInt(mZigbeeStr) > 16) {
                ToastUtils.showLongToast(getActivity(), "Zigbee信道必须是1-16之间");
                return false;
            }
            if (Integer.parseInt(mCountStr) == 0) {
                ToastUtils.showLongToast(getActivity(), "单元柜总数不能为0");
                return false;
            }
            if (Util.getStringLength(mDeviceNameStr) > 50) {
                ToastUtils.showLongToast(getActivity(), "站名长度超出限制");
                return false;
            }
            // The enabled count may equal the maximum configurable count but not exceed it.
            if (Integer.parseInt(mUsedStr) > Integer.parseInt(mMaxConfigStr)) {
                ToastUtils.showLongToast(getActivity(), "启用台数不能大于最大可配置数");
                return false;
            }
            // Each unit check returns 0 on success, or the 1-based unit number that is quoted in
            // the toast.
            if (0 != checkLength()) {
                int no = checkLength();
                ToastUtils.showLongToast(getActivity(), "单元柜(" + no + ")的柜型柜号长度错误");
                return false;
            }
            if (0 != checkRepeat()) {
                int no = checkRepeat();
                ToastUtils.showLongToast(getActivity(), "单元柜(" + no + ")的柜型柜号不能相等");
                return false;
            }
            if (0 != checkNoEmpty()) {
                int no = checkNoEmpty();
                ToastUtils.showLongToast(getActivity(), "单元柜(" + no + ")的序号不能为空");
                return false;
            }
            if (0 != checkNoLength()) {
                int no = checkNoLength();
                ToastUtils.showLongToast(getActivity(), "单元柜(" + no + ")的序号不能等于0或者大于总柜数");
                return false;
            }
            if (!checkNoRepeat()) {
                ToastUtils.showLongToast(getActivity(), "柜子序号不能重复");
                return false;
            }
            if (0 != checkCode()) {
                int no = checkCode();
                ToastUtils.showLongToast(getActivity(), "单元柜(" + no + ")的编码不合规！");
                return false;
            }
            // IP and port fields are checked only while the Ethernet switch is on.
            if (mEthernetSwitch.isChecked()) {
                if (!Util.checkIp(mServerIpEt.getText().toString().trim())) {
                    ToastUtils.showLongToast(getActivity(), "服务端IP不合规");
                    return false;
                }
                if (!Util.checkIp(mYunIpEt.getText().toString().trim())) {
                    ToastUtils.showLongToast(getActivity(), "4G云端IP不合规");
                    return false;
                }
                if (!Util.checkIp(mClientEt.getText().toString().trim())) {
                    ToastUtils.showLongToast(getActivity(), "终端IP不合规");
                    return false;
                }
                if (!Util.checkPort(mEthPortEt.getText().toString().trim())) {
                    ToastUtils.showLongToast(getActivity(), "网口端口号不合规");
                    return false;
                }
                if (!Util.checkPort(mNetworkPortEt.getText().toString().trim())) {
                    ToastUtils.showLongToast(getActivity(), "4G端口号不合规");
                    return false;
                }
            }
            // The RS address must be an integer from 1 to 32; anything else returns false.
            if (mRsswitch.isChecked()) {
                if (Util.isInteger(mAddressEt.getText().toString().trim())) {
                    int address = Integer.parseInt(mAddressEt.getText().toString().trim());
                    if (address < 1 || address > 32) {
                        return false;
                    }
                } else {
                    return false;
                }
            }
            // A number is checked only when both the network switch and that slot's SMS switch are
            // on.
            if (mNetworkSwitch.isChecked()) {
                if (mSms1Switch.isChecked()) {
                    if (!Util.isMobile(mSms1Et.getText().toString().trim())) {
                        ToastUtils.showLongToast(getActivity(), "短信号码1不合规！");
                        return false;
                    }
                }
                if (mSms2Switch.isChecked()) {
                    if (!Util.isMobile(mSms2Et.getText().toString().trim())) {
                        ToastUtils.showLongToast(getActivity(), "短信号码2不合规！");
                        return false;
                    }
                }
                if (mSms3Switch.isChecked()) {
                    if (!Util.isMobile(mSms3Et.getText().toString().trim())) {
                        ToastUtils.showLongToast(getActivity(), "短信号码3不合规！");
                        return false;
                    }
                }
                if (mSms4Switch.isChecked()) {
                    if (!Util.isMobile(mSms4Et.getText().toString().trim())) {
                        ToastUtils.showLongToast(getActivity(), "短信号码4不合规！");
                        return false;
                    }
                }
                if (mSms5Switch.isChecked()) {
                    if (!Util.isMobile(mSms5Et.getText().toString().trim())) {
                        ToastUtils.showLongToast(getActivity(), "短信号码5不合规！");
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * 检测单元柜序号是否为空
     */
    private int checkNoEmpty() {
        // The lookup uses keys "1" to the map size, so only units numbered from 1 without gaps are
        // visited. It returns the 1-based number of the first unit whose number is blank, or 0
        // when all are filled.
        for (int i = 0; i < mRealMap.size(); i++) {
            DebugUnitModule unitModule = mRealMap.get(String.valueOf(i + 1));
            if (unitModule != null) {
                if (TextUtils.isEmpty(unitModule.getNo().trim())) {
                    return i + 1;
                }
            }
        }
        return 0;
    }

    /**
     * 检测单元柜序号是否等于0或者大于单元柜总数
     */
    private int checkNoLength() {
        for (int i = 0; i < mRealMap.size(); i++) {
            DebugUnitModule unitModule = mRealMap.get(String.valueOf(i + 1));
            if (unitModule != null) {
                String no = unitModule.getNo().trim();
                // A unit number must lie between 1 and the cabinet total typed in mCountEt, both
                // ends included. The return value is the 1-based unit that breaks this, or 0.
                if (Integer.parseInt(no) == 0 || Integer.parseInt(no) > Integer.parseInt(mCountEt.getText().toString().trim())) {
                    return i + 1;
                }
            }
        }
        return 0;
    }

    /**
     * 校验序号是否重复
     */
    private boolean checkNoRepeat() {
        // Unit numbers are parsed to Integer before being added, so "01" and "1" collapse into one
        // entry. The result is false when fewer distinct numbers than map entries were found.
        HashSet hashSet = new HashSet();
        for (int i = 0; i < mRealMap.size(); i++) {
            DebugUnitModule unitModule = mRealMap.get(String.valueOf(i + 1));
            if (unitModule != null) {
                hashSet.add(Integer.parseInt(unitModule.getNo()));
            }
        }
        if (hashSet.size() != mRealMap.size()) {
            return false;
        }
        return true;
    }

}
