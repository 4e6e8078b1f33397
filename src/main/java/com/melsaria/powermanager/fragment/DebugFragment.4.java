package com.melsaria.powermanager.fragment;
import android.graphics.Color;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;
import com.qmuiteam.qmui.skin.QMUISkinManager;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
import com.qmuiteam.qmui.widget.popup.QMUIFullScreenPopup;
import com.melsaria.powermanager.R;
import com.melsaria.powermanager.adapter.DebugUnitAdapter;
import com.melsaria.powermanager.fragment.base.BaseFragment;
import com.melsaria.powermanager.modules.vo.DebugUnitModule;
import com.melsaria.powermanager.utils.Util;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class DebugFragment extends BaseFragment {
    @BindView(R.id.id_tv)
    TextView mIdTv;
    @BindView(R.id.cycle_sp)
    Spinner mCycleSp;
    @BindView(R.id.agreement_sp)
    Spinner mAgreementSp;
    @BindView(R.id.device_name_et)
    EditText mDeviceNameEt;
    @BindView(R.id.used_et)
    EditText mUsedEt;
    @BindView(R.id.max_config_et)
    EditText mMaxConfigEt;
    @BindView(R.id.count_et)
    EditText mCountEt;
    @BindView(R.id.network_switch)
    Switch mNetworkSwitch;
    @BindView(R.id.ethernet_switch)
    Switch mEthernetSwitch;
    @BindView(R.id.rs_switch)
    Switch mRsswitch;
    @BindView(R.id.rs_ll)
    LinearLayout rsLl;
    @BindView(R.id.bote_sp)
    Spinner mBoteSp;
    @BindView(R.id.data_length_sp)
    Spinner mDataLengthSp;
    @BindView(R.id.verify_sp)
    Spinner mVerifySp;
    @BindView(R.id.stop_sp)
    Spinner mStopSp;
    @BindView(R.id.ethernet_ll)
    LinearLayout ethernetLl;
    @BindView(R.id.server_ip_et)
    EditText mServerIpEt;
    @BindView(R.id.eth_port_et)
    EditText mEthPortEt;
    @BindView(R.id.client_et)
    EditText mClientEt;
    @BindView(R.id.network_ll)
    LinearLayout networkLl;
    @BindView(R.id.yun_ip_et)
    EditText mYunIpEt;
    @BindView(R.id.network_port_et)
    EditText mNetworkPortEt;
    @BindView(R.id.btn_ll)
    LinearLayout btnLl;
    @BindView(R.id.used_rl)
    RelativeLayout usedRl;
    @BindView(R.id.max_config_rl)
    RelativeLayout maxConfigRl;
    @BindView(R.id.device_name_rl)
    RelativeLayout deviceNameRl;
    @BindView(R.id.collect_count_sp)
    Spinner mCollectCountSp;
    @BindView(R.id.count_rl)
    RelativeLayout countRl;

    private ArrayAdapter<String> collectCountAdapter;
    private List<String> collectCountList = new ArrayList<>();
    private boolean isAcceptSignal = false;//接收天线信号
    private boolean isReadCompleted;//读取完成
    private boolean isAcceptTemp = false;//接收当前温度
    private QMUIFullScreenPopup popupReadSignal;
    private boolean isInterrupt;
    private TextView pointATv;
    private TextView pointBTv;
    private TextView pointCTv;
    private TextView signalATv;
    private TextView signalBTv;
    private TextView signalCTv;
    private TextView tempATv;
    private TextView tempBTv;
    private TextView tempCTv;
    /**
     * Keys are ordered by their integer value, so "2" sorts before "10" and "07" and "7" count as
     * the same key.
     */
    private Map<String, DebugUnitModule> mUnitReadMap = new TreeMap<>(new Comparator<String>() {
        @Override
        public int compare(String o1, String o2) {
            int num1 = 1;
            try {
                num1 = Integer.parseInt(o1) - Integer.parseInt(o2);
            } catch (Exception e) {

            }
            return num1;
        }
    });
    /**
     * Same numeric ordering as mUnitReadMap.
     */
    private Map<String, DebugUnitModule> mRealMap = new TreeMap<>(new Comparator<String>() {
        @Override
        public int compare(String o1, String o2) {
            int num1 = 1;
            try {
                num1 = Integer.parseInt(o1) - Integer.parseInt(o2);
            } catch (Exception e) {

            }
            return num1;
        }
    });
    private DebugUnitAdapter mUnitAdapter;
    /**
     * Overwritten by the digit at index 10 of a "UW" reply when that character is an integer.
     */
    private int mCabinetType = 4;

    /**
     * Resets the form to its defaults and empties mRealMap and the unit list. mUnitReadMap is left
     * as it is.
     */
    private void setDefaultValue() {
        mCollectCountSp.setSelection(0);
        mCycleSp.setSelection(1);
        mBoteSp.setSelection(0);
        mDataLengthSp.setSelection(1);
        mVerifySp.setSelection(0);
        mStopSp.setSelection(0);
        mServerIpEt.setText("0.0.0.0");
        mEthPortEt.setText("0");
        mClientEt.setText("0.0.0.0");
        mYunIpEt.setText("0.0.0.0");
        mNetworkPortEt.setText("0");
        mCountEt.setText("0");
        mUsedEt.setText("0");
        mDeviceNameEt.setText("");
        mEthernetSwitch.setChecked(false);
        mNetworkSwitch.setChecked(false);
        mRsswitch.setChecked(false);
        mRealMap.clear();
        if (mUnitAdapter != null) {
            mUnitAdapter.updateData(new ArrayList<DebugUnitModule>());
        }
    }

    /**
     * Switches are unchecked before being disabled so they stay off. The collect-count spinner is
     * cut down to one entry, and every editable section is hidden.
     */
    private void disableInput() {
        mCycleSp.setEnabled(false);
        mAgreementSp.setEnabled(false);
        mDeviceNameEt.setEnabled(false);
        mUsedEt.setEnabled(false);
        mMaxConfigEt.setEnabled(false);
        mCountEt.setEnabled(false);
        mRsswitch.setChecked(false);
        mEthernetSwitch.setChecked(false);
        mNetworkSwitch.setChecked(false);
        mRsswitch.setEnabled(false);
        mEthernetSwitch.setEnabled(false);
        mNetworkSwitch.setEnabled(false);

        collectCountList.clear();
        collectCountList.add("单独配置");
        collectCountAdapter = new ArrayAdapter<>(getActivity(), R.layout.spinner_item_layout, collectCountList);
        collectCountAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mCollectCountSp.setAdapter(collectCountAdapter);

        deviceNameRl.setVisibility(View.GONE);
        countRl.setVisibility(View.GONE);
        maxConfigRl.setVisibility(View.GONE);
        usedRl.setVisibility(View.GONE);
        btnLl.setVisibility(View.GONE);
        ethernetLl.setVisibility(View.GONE);
        networkLl.setVisibility(View.GONE);
        rsLl.setVisibility(View.GONE);
    }

    /**
     * Both maps are emptied before "$R01&" is sent, so the readback starts from nothing.
     */
    private void sendInitData() {
        showLoading("数据读取中~");
        mUnitReadMap.clear();
        mRealMap.clear();
        readByte("$R01&");
    }

    /**
     * One reply can match more than one block below. The 4-character header switch, the "$W"
     * prefix check and the "$FF" check each run on their own.
     */
    private void handleResult(String str) {
        Log.e("log", str);
        // A "UW" reply carries the ID. It shows the first 20 characters, takes the cabinet type
        // from index 10, and then starts the "$R01" read sequence.
        String header = str.substring(0, 2);
        if (header.equalsIgnoreCase("UW")) {
            hideLoading();
            mIdTv.setText(str.substring(0, 20));
            if (Util.isInteger(str.substring(10, 11).toString())) {
                mCabinetType = Integer.parseInt(str.substring(10, 11));
            }
            sendInitData();
        }

        // Every frame check needs the full frame length and '&' third from the end, with two
        // characters after it. For example, a 19-character "$R01" frame has '&' at index 16. A
        // frame of the wrong shape goes to isRead with a label for that read.
        switch (str.substring(0, 4)) {
            case "$R01":
                // Reset as soon as any "$R01" reply arrives, whether or not the frame is valid.
                isReadCompleted = false;
                if (str.length() == 19 && str.substring(str.length() - 3, str.length() - 2).equals("&")) {
                    acceptR1(str);
                } else {
                    isRead("读取主从、采样周期等");
                }
                break;
            case "$R02":
                if (Util.getStringLength(str) == 61 && str.substring(str.length() - 3, str.length() - 2).equals("&")) {
                    acceptR2(str);
                } else {
                    isRead("读取站名、容量等");
                }
                break;
            case "$R03":
                if (Util.getStringLength(str) == 44 && str.substring(str.length() - 3, str.length() - 2).equals("&")) {
                    acceptR3(str);
                } else {
                    isRead("读取柜子");
                }
                break;
            case "$R04":
                if (str.length() == 24 && str.substring(str.length() - 3, str.length() - 2).equals("&")) {
                    acceptR4(str);
                } else {
                    isRead("读取编码");
                }
                break;
            case "$R06":
                if (str.length() == 37 && str.substring(str.length() - 3, str.length() - 2).equals("&")) {
                    acceptR6(str);
                } else {
                    isRead("读取网口");
                }
                break;
            case "$R07":
                if (str.length() == 25 && str.substring(str.length() - 3, str.length() - 2).equals("&")) {
                    acceptR7(str);
                } else {
                    isRead("读取4G");
                }
                break;
            case "$R08":
                if (str.length() == 14 && str.substring(str.length() - 3, str.length() - 2).equals("&")) {
                    acceptR8(str);
                } else {
                    isRead("读取485");
                }
                break;
            case "$R10":
                // Temperature frames are handled only while isInterrupt is set. Otherwise they are
                // dropped without any message.
                if (isInterrupt) {
                    if (str.length() == 24 && str.substring(str.length() - 3, str.length() - 2).equals("&")) {
                        acceptRTemp(str);
                    } else
                        isRead("读取温度");
                }
                break;
            case "$R11":
                if (str.length() == 42 && str.substring(str.length() - 3, str.length() - 2).equals("&")) {
                    acceptRPoint(str);
                } else {
                    isRead("读取频点");
                }
                break;
            case "$R12":
                if (str.length() == 19 && str.substring(str.length() - 3, str.length() - 2).equals("&")) {
                    acceptCenterPoint(str);
                } else {
                    isRead("读取中心频点");
                }
                break;
            case "$D01":
                // 31 characters is a signal data frame, shown only while isAcceptSignal is set. 8
                // characters is a status reply: any character other than '0' at index 4 closes the
                // popup and reports failure.
                if (str.length() == 31 && str.substring(str.length() - 3, str.length() - 2).equals("&")) {
                    if (isAcceptSignal)
                        acceptSignal(str);
                } else if (str.length() == 8 && str.substring(str.length() - 3, str.length() - 2).equals("&")) {
                    if (!"0".equals(str.substring(4, 5))) {
                        if (popupReadSignal != null) {
                            popupReadSignal.dismiss();
                            Util.showShortToast("读取天线信号失败");
                        }
                    }
                }
                break;
            case "$D02":
                // Index 4 holds the result: 0 means saved and 1 means failed. Any other value
                // shows nothing.
                if ((str.length() == 8 || str.length() == 10) && str.substring(str.length() - 3, str.length() - 2).equals("&")) {
                    String result = str.substring(4, 5);
                    if (Util.isInteger(result) && Integer.parseInt(result) == 0) {
                        Util.showShortToast("保存成功");
                    } else if (Util.isInteger(result) && Integer.parseInt(result) == 1) {
                        Util.showShortToast("保存失败");
                    }
                }
                break;
            case "$D03":
                if (str.length() == 22 && str.substring(str.length() - 3, str.length() - 2).equals("&") && isAcceptTemp) {
                    // Three 5-character temperature fields at 4-9, 9-14 and 14-19 lose their
                    // leading zeros. For example, "023.5" becomes "23.5", and "000.0" becomes
                    // ".0", which is then changed back to "0.0".
                    String tempA = str.substring(4, 9).replaceFirst("^0*", "");//去掉前导0
                    String tempB = str.substring(9, 14).replaceFirst("^0*", "");
                    String tempC = str.substring(14, 19).replaceFirst("^0*", "");
                    if (tempA.equals(".0"))
                        tempA = "0.0";
                    if (tempB.equals(".0"))
                        tempB = "0.0";
                    if (tempC.equals(".0"))
                        tempC = "0.0";

                    if (tempATv != null)
                        tempATv.setText(tempA);
                    if (tempBTv != null)
                        tempBTv.setText(tempB);
                    if (tempCTv != null)
                        tempCTv.setText(tempC);
                } else if (str.length() == 8 && str.substring(str.length() - 3, str.length() - 2).equals("&")) {
                    // A failed temperature read closes the same popup that the signal read uses.
                    if (!"0".equals(str.substring(4, 5))) {
                        if (popupReadSignal != null) {
                            popupReadSignal.dismiss();
                            Util.showShortToast("读取温度失败");
                        }
                    }
                }
                break;
        }
        String temp = str.substring(0, 2);
        switch (temp) {
            case "$W":
                // Write acknowledgements of 8 or 10 characters are passed to isSendCompleted. Any
                // other "$W" reply asks about re-uploading, with an empty message.
                if ((str.length() == 8 || str.length() == 10)  && str.substring(str.length() - 3, str.length() - 2).equals("&")) {
                    isSendCompleted(str);
                } else {
                    isReUpload("");
                }

                break;
        }
        if (str.length() > 0)
            if ("$FF".equals(str.substring(0, 3))) {
                // Index 3 holds the result code: 0 means the serial number was updated, 1 means
                // storage failed, and 2 means the length was wrong. Any other value asks about
                // re-uploading, with an empty message.
                String result = str.substring(3, 4);
                if (Util.isInteger(result) && Integer.parseInt(result) == 0) {
                    Util.showShortToast("序列号更新成功");
                } else if (Util.isInteger(result) && Integer.parseInt(result) == 1) {
                    isReUpload("数据存储失败，是否重新上传数据？");
                } else if (Util.isInteger(result) && Integer.parseInt(result) == 2) {
                    isReUpload("数据长度错误，是否重新上传数据？");
                } else {
                    isReUpload("");
                }
            }
    }

    /**
     * After "$D01" come three groups, each a 6-character point followed by a 2-character signal. A
     * group of all zeros is shown as blank.
     */
    private void acceptSignal(String str) {
        String pointA = str.substring(4, 10);
        String signalA = str.substring(10, 12);
        String pointB = str.substring(12, 18);
        String signalB = str.substring(18, 20);
        String pointC = str.substring(20, 26);
        String signalC = str.substring(26, 28);

        if (pointATv != null) {
            if ("000000".equals(pointA))
                pointATv.setText("");
            else
                pointATv.setText(pointA);
        }
        if (signalATv != null) {
            if ("00".equals(signalA))
                signalATv.setText("");
            else {
                signalATv.setText(signalA);
                if (!"".equals(signalATv.getText().toString().trim())) {
                    int sign = Integer.parseInt(signalATv.getText().toString().trim());
                    // Colour bands: above 60 is red, 57 to 60 is orange and 56 or below is green.
                    // For example, "58" is shown in orange.
                    if (sign > 60)
                        signalATv.setTextColor(Color.RED);
                    else if (sign > 56)
                        signalATv.setTextColor(Color.parseColor("#FFA500"));
                    else
                        signalATv.setTextColor(Color.GREEN);
                }
            }
        }

        if (pointBTv != null) {
            if ("000000".equals(pointB))
                pointBTv.setText("");
            else
                pointBTv.setText(pointB);
        }
        if (signalBTv != null) {
            if ("00".equals(signalB))
                signalBTv.setText("");
            else {
                signalBTv.setText(signalB);
                if (!"".equals(signalBTv.getText().toString().trim())) {
                    int sign = Integer.parseInt(signalBTv.getText().toString().trim());
                    if (sign > 60)
                        signalBTv.setTextColor(Color.RED);
                    else if (sign > 56)
                        signalBTv.setTextColor(Color.parseColor("#FFA500"));
                    else
                        signalBTv.setTextColor(Color.GREEN);
                }
            }
        }

        if (pointCTv != null) {
            if ("000000".equals(pointC))
                pointCTv.setText("");
            else
                pointCTv.setText(pointC);
        }
        if (signalCTv != null) {
            if ("00".equals(signalC))
                signalCTv.setText("");
            else
                signalCTv.setText(signalC);
            // This check sits outside the else, but a blanked "00" value fails the empty-text
            // test, so its colour stays unchanged.
            if (!"".equals(signalCTv.getText().toString().trim())) {
                int sign = Integer.parseInt(signalCTv.getText().toString().trim());
                if (sign > 60)
                    signalCTv.setTextColor(Color.RED);
                else if (sign > 56)
                    signalCTv.setTextColor(Color.parseColor("#FFA500"));
                else
                    signalCTv.setTextColor(Color.GREEN);
            }
        }


    }

    /**
     * Characters 4-7 hold the current initial frequency in MHz and are used as the dialog's
     * default. If they are not an integer, the catch swallows the error and no dialog appears.
     */
    private void acceptCenterPoint(String str) {
        try {
            int point = Integer.parseInt(str.substring(4, 7));
            QMUIDialog.EditTextDialogBuilder builder = new QMUIDialog.EditTextDialogBuilder(getActivity());
            builder.setTitle("设置初始频点（MHz）")
                    .setSkinManager(QMUISkinManager.defaultInstance(getContext()))
                    .setPlaceholder("请输入初始频点")
                    .setDefaultText("" + point)
                    .setInputType(InputType.TYPE_CLASS_NUMBER)
                    .addAction("取消", new QMUIDialogAction.ActionListener() {
                        @Override
                        public void onClick(QMUIDialog dialog, int index) {
                            dialog.dismiss();
                        }
                    })
                    .addAction("确定", new QMUIDialogAction.ActionListener() {
                        @Override
                        public void onClick(QMUIDialog dialog, int index) {
                            CharSequence text = builder.getEditText().getText();
                            if (text != null && text.length() > 0) {
                                // Values from 850 to 950 inclusive are accepted. Anything outside
                                // that range keeps the dialog open.
                                if (Integer.parseInt(text.toString()) < 850 || Integer.parseInt(text.toString()) > 950) {
                                    Util.showShortToast("频点范围为850-950");
                                    return;
                                }
                                // The value is followed by nine zeros and '&'. For example, 915 is
                                // sent as "$W12915000000000&".
                                writeByte("$W12" + text + "000000000&");
                                dialog.dismiss();
                            } else {
                                Util.showShortToast("请输入初始频点");
                            }
                        }
                    })
                    .create().show();
        } catch (Exception e) {

        }

    }
}
