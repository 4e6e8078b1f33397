package com.melsaria.powermanager.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.Switch;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import com.lljjcoder.style.citylist.Toast.ToastUtils;
import com.qmuiteam.qmui.layout.QMUIFrameLayout;
import com.qmuiteam.qmui.skin.QMUISkinHelper;
import com.qmuiteam.qmui.skin.QMUISkinManager;
import com.qmuiteam.qmui.skin.QMUISkinValueBuilder;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.util.QMUIResHelper;
import com.qmuiteam.qmui.widget.popup.QMUIFullScreenPopup;
import com.qmuiteam.qmui.widget.popup.QMUIPopups;
import com.melsaria.powermanager.R;
import com.melsaria.powermanager.adapter.DebugUnitAdapter;
import com.melsaria.powermanager.adapter.UnitPointAdapter;
import com.melsaria.powermanager.fragment.base.BaseFragment;
import com.melsaria.powermanager.modules.vo.DebugUnitModule;
import com.melsaria.powermanager.modules.vo.UnitPointModule;
import com.melsaria.powermanager.utils.ScreenUtils;
import com.melsaria.powermanager.utils.SharePreferenceUtil;
import com.melsaria.powermanager.utils.Util;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class DebugFragment extends BaseFragment {

    @BindView(R.id.device_name_et)
    EditText mDeviceNameEt;
    @BindView(R.id.count_et)
    EditText mCountEt;
    @BindView(R.id.runtime_sp)
    Spinner mRuntimeSp;
    @BindView(R.id.unit_recycler_view)
    RecyclerView mUnitRecyclerView;
    @BindView(R.id.ethernet_switch)
    Switch mEthernetSwitch;
    @BindView(R.id.server_ip_et)
    EditText mServerIpEt;
    @BindView(R.id.eth_port_et)
    EditText mEthPortEt;
    @BindView(R.id.client_et)
    EditText mClientEt;
    @BindView(R.id.network_switch)
    Switch mNetworkSwitch;
    @BindView(R.id.yun_ip_et)
    EditText mYunIpEt;
    @BindView(R.id.network_port_et)
    EditText mNetworkPortEt;
    @BindView(R.id.rs_switch)
    Switch mRsswitch;
    @BindView(R.id.bote_sp)
    Spinner mBoteSp;
    @BindView(R.id.data_length_sp)
    Spinner mDataLengthSp;
    @BindView(R.id.verify_sp)
    Spinner mVerifySp;
    @BindView(R.id.stop_sp)
    Spinner mStopSp;
    @BindView(R.id.address_et)
    EditText mAddressEt;

    private QMUIFullScreenPopup mPointPopup;
    private DebugUnitAdapter mUnitAdapter;
    private UnitPointAdapter mPointAdapter;
    /**
     * Upper bound for unit indexes accepted in acceptRPoint.
     */
    private int mCabinetInstalled;//安装的单元柜

    /**
     * Keys are unit numbers kept as strings and ordered by numeric value, so "10" sorts after "9".
     * A key that doesn't parse always compares as greater.
     */
    private Map<String, DebugUnitModule> mRealMap = new TreeMap<>(new Comparator<String>() {
        @Override
        public int compare(String key1, String key2) {
            int result = 1;
            try {
                result = Integer.parseInt(key1) - Integer.parseInt(key2);
            } catch (Exception e) {
            }
            return result;
        }
    });

    /**
     * Same numeric key ordering as mRealMap, for per-unit point readings.
     */
    private Map<String, UnitPointModule> mUnitPointMap = new TreeMap<>(new Comparator<String>() {
        @Override
        public int compare(String key1, String key2) {
            int result = 1;
            try {
                result = Integer.parseInt(key1) - Integer.parseInt(key2);
            } catch (Exception e) {
            }
            return result;
        }
    });

    private void acceptRPoint(String message) {

        int index = 0;
        try {
            // Unit index sits in characters 4-5; if it isn't numeric it stays 0, which neither
            // clears the map nor triggers the follow-up read or popup below.
            index = Integer.parseInt(message.substring(4, 6));
        } catch (NumberFormatException e) {
        }

        // Index 1 starts a new round of reads, so results from an earlier round are dropped before
        // the first unit is stored.
        if (index == 1) {
            mUnitPointMap.clear();
        }

        // Replies for unit numbers above the installed count are ignored.
        if (index <= mCabinetInstalled) {

            // The reply holds three 11-character groups from offset 6: a 5-character code, then a
            // 6-character point whose leading zeros are stripped. So "000123" becomes "123", and
            // an all-zero point becomes an empty string.
            String codeA = message.substring(6, 11);
            String pointA = message.substring(11, 17).replaceFirst("^0*", "");

            String codeB = message.substring(17, 22);
            String pointB = message.substring(22, 28).replaceFirst("^0*", "");

            String codeC = message.substring(28, 33);
            String pointC = message.substring(33, 39).replaceFirst("^0*", "");

            UnitPointModule module = new UnitPointModule();
            module.setPointA(pointA);
            module.setPointB(pointB);
            module.setPointC(pointC);
            module.setCodeA(codeA);
            module.setCodeB(codeB);
            module.setCodeC(codeC);

            mUnitPointMap.put(String.valueOf(index), module);

            String num = Util.formatNumber(String.valueOf(index + 1), 2);

            // Units are read one at a time: each reply asks for the next index, so index 3 sends
            // "$R11" + num for unit 4. Only the reply for the last installed unit builds the
            // popup.
            if (index < mCabinetInstalled) {
                readByte("$R11" + num + "&");
            } else {
                //加载popup数据以及显示
                View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.popup_unit_temp_layout, null, false);
                RecyclerView rv =  contentView.findViewById(R.id.temp_rv);
                rv.setLayoutManager(new LinearLayoutManager(getActivity()));

                List<UnitPointModule> unitPointModuleList = new ArrayList<>();

                // The map is keyed by unit number with the numeric comparator, so the list comes
                // out in unit order even past unit 9.
                for (Map.Entry<String, UnitPointModule> entry : mUnitPointMap.entrySet()) {
                    unitPointModuleList.add(entry.getValue());
                }

                mPointAdapter = new UnitPointAdapter(getActivity(), unitPointModuleList, null);
                rv.setAdapter(mPointAdapter);

                QMUIFrameLayout contentLayout = new QMUIFrameLayout(getContext());

                contentLayout.setBackground(QMUIResHelper.getAttrDrawable(getContext(), R.attr.qmui_skin_support_popup_bg));
                QMUISkinValueBuilder builder = QMUISkinValueBuilder.acquire();
                builder.background(R.attr.qmui_skin_support_popup_bg);
                QMUISkinHelper.setSkinValue(contentLayout, builder);

                contentLayout.setRadius(QMUIDisplayHelper.dp2px(getContext(), 8));

                // The same builder is cleared and applied to the inner view so that only the outer
                // frame carries the skinned popup background. It is released only after both uses.
                builder.clear();
                QMUISkinHelper.setSkinValue(contentView, builder);
                builder.release();
                // Popup size is the screen width minus 180 px by the screen height minus 500 px.
                FrameLayout.LayoutParams lParams = new FrameLayout.LayoutParams(ScreenUtils.getScreenWidth(getActivity()) - 180, ScreenUtils.getScreenHeight(getActivity()) - 500);
                contentLayout.addView(contentView, lParams);
                hideLoading();
                mPointPopup = QMUIPopups.fullScreenPopup(getContext())
                        .addView(contentLayout)
                        .closeBtn(false)
                        .skinManager(QMUISkinManager.defaultInstance(getContext()))
                        .onBlankClick(new QMUIFullScreenPopup.OnBlankClickListener() {
                            @Override
                            public void onBlankClick(QMUIFullScreenPopup popup) {
                                popup.dismiss();
                                // The adapter is dropped with the popup; the next full read round
                                // creates a new one.
                                mPointAdapter = null;
                            }
                        })
                        .onDismiss(new PopupWindow.OnDismissListener() {
                            @Override
                            public void onDismiss() {
                            }
                        });

                mPointPopup.show(getView());
            }
        }
    }

    /**
     * Handles the device's acknowledgement of a write and sends the next write in the chain. The
     * function code is in characters 2-3 and the status in character 4. Status 0 is success, 1 is
     * a storage failure, 2 is a length error, and anything else prompts a re-upload with no text.
     */
    private void isSendCompleted(String message) {

        String fun = message.substring(2, 4);

        String val = message.substring(4, 5);

        switch (fun) {
            case "01": {

                if (Util.isInteger(val) && Integer.parseInt(val) == 0) {
                    // With runtime option 0 the upload continues with $W02: the device name at
                    // width 50, the count at width 2, then the unit count. Any other option ends
                    // the upload here.
                    if (mRuntimeSp.getSelectedItemPosition() == 0) {
                        String val2 = "$W02" + Util.formatString(mDeviceNameEt.getText().toString().trim(), 50) +
                                Util.formatNumber(mCountEt.getText().toString().trim(), 2) + Util.formatNumber(String.valueOf(mRealMap.size()), 2);
                        writeByte(val2 + "&");
                    } else {
                        hideLoading();
                        ToastUtils.showLongToast(getActivity(), "数据上传成功");
                    }
                } else if (Util.isInteger(val) && Integer.parseInt(val) == 1) {
                    isReUpload("数据存储失败，是否重新上传数据？");
                } else if (Util.isInteger(val) && Integer.parseInt(val) == 2) {
                    isReUpload("数据长度错误，是否重新上传数据？");
                } else {
                    isReUpload("");
                }
            }

            break;
            case "02": {//设备参数设置

                if (Util.isInteger(val) && Integer.parseInt(val) == 0) {

                    // Once any unit row is shown, unit "1" must be present in mRealMap. Its config
                    // supplies the enable and show-local flags, which are written as single
                    // digits.
                    if (mUnitRecyclerView.getChildCount() > 0) {
                        DebugUnitModule module = mRealMap.get(String.valueOf(1));
                        int showLocal = module.getConfigModule().getIsShowLocal();
                        int isEnable = module.getConfigModule().getIsEnable();
                        String val3 = "$W0301" + Util.formatString(module.getUnitModel(), 14) + Util.formatString(module.getUnitNumber(), 14) +
                                Util.formatNumber(module.getMaxTemp(), 3) + isEnable + showLocal +
                                Util.formatNumber(module.getNo(), 2);

                        writeByte(val3 + "&");
                    } else {
                        String net = mEthernetSwitch.isChecked() ? "1" : "0";

                        String serverIp = mServerIpEt.getText().toString().trim();
                        // Both addresses must have four dot-separated parts; fewer makes the split
                        // index throw. Each octet is formatted to width 3, so an address takes 12
                        // characters.
                        String ip1 = Util.formatNumber(serverIp.split("\\.")[0], 3)
                                + Util.formatNumber(serverIp.split("\\.")[1], 3)
                                + Util.formatNumber(serverIp.split("\\.")[2], 3)
                                + Util.formatNumber(serverIp.split("\\.")[3], 3);
                        String ethPort = Util.formatNumber(mEthPortEt.getText().toString().trim(), 5);

                        String clientIp = mClientEt.getText().toString().trim();
                        String ip2 = Util.formatNumber(clientIp.split("\\.")[0], 3)
                                + Util.formatNumber(clientIp.split("\\.")[1], 3)
                                + Util.formatNumber(clientIp.split("\\.")[2], 3)
                                + Util.formatNumber(clientIp.split("\\.")[3], 3);

                        String val3 = "$W06" + net + ip1 + ethPort + ip2;

                        writeByte(val3 + "&");
                    }
                } else if (Util.isInteger(val) && Integer.parseInt(val) == 1) {
                    isReUpload("数据存储失败，是否重新上传数据？");
                } else if (Util.isInteger(val) && Integer.parseInt(val) == 2) {
                    isReUpload("数据长度错误，是否重新上传数据？");
                } else {
                    isReUpload("");
                }
            }

            break;
            case "03": {//设置单元柜数据

                // Unit replies carry the unit number in characters 4-5 and the status in character
                // 6, one position later than the other functions.
                String no = message.substring(4, 6);
                String state = message.substring(6, 7);
                if (Util.isInteger(state) && Integer.parseInt(state) == 0) {
                    uploadUnit(message);
                } else if (Util.isInteger(state) && Integer.parseInt(state) == 1) {
                    isReUpload("单元柜" + no + "存储失败，是否重新上传数据？");
                } else if (Util.isInteger(state) && Integer.parseInt(state) == 2) {
                    isReUpload("单元柜" + no + "长度错误，是否重新上传数据？");
                } else {
                    isReUpload("");
                }
            }

            break;
            case "04": {

                String no = message.substring(4, 6);
                String state = message.substring(6, 7);
                if (Util.isInteger(state) && Integer.parseInt(state) == 0) {
                    uploadCode(message);
                } else if (Util.isInteger(state) && Integer.parseInt(state) == 1) {
                    isReUpload("数据" + no + "存储失败，是否重新上传数据？");
                } else if (Util.isInteger(state) && Integer.parseInt(state) == 2) {
                    isReUpload("数据" + no + "长度错误，是否重新上传数据？");
                } else {
                    isReUpload("");
                }
            }

            break;
            case "05": {//设置传感器编码

                if (Util.isInteger(val) && Integer.parseInt(val) == 0) {

                    hideLoading();

                    ToastUtils.showLongToast(getActivity(), "传感器编码修改成功");
                } else if (Util.isInteger(val) && Integer.parseInt(val) == 1) {

                    // Sensor-code failures only rebuild the unit list from handleData and show a
                    // toast; unlike the other functions, no re-upload prompt is offered.
                    handleData();

                    List<DebugUnitModule> unitPointModuleList = new ArrayList<>();

                    for (Map.Entry<String, DebugUnitModule> entry : mRealMap.entrySet()) {
                        unitPointModuleList.add(entry.getValue());
                    }

                    mUnitAdapter.updateData(unitPointModuleList);

                    ToastUtils.showLongToast(getActivity(), "数据存储失败，是否重新上传数据？");
                } else if (Util.isInteger(val) && Integer.parseInt(val) == 2) {

                    handleData();

                    List<DebugUnitModule> unitPointModuleList = new ArrayList<>();

                    for (Map.Entry<String, DebugUnitModule> entry : mRealMap.entrySet()) {
                        unitPointModuleList.add(entry.getValue());
                    }

                    mUnitAdapter.updateData(unitPointModuleList);

                    ToastUtils.showLongToast(getActivity(), "数据长度错误，是否重新上传数据？");
                } else {

                    handleData();

                    List<DebugUnitModule> unitPointModuleList = new ArrayList<>();

                    for (Map.Entry<String, DebugUnitModule> entry : mRealMap.entrySet()) {
                        unitPointModuleList.add(entry.getValue());
                    }

                    mUnitAdapter.updateData(unitPointModuleList);

                    ToastUtils.showLongToast(getActivity(), "传感器编码修改失败");
                }
            }

            break;
            case "06": {//设置以太网参数

                if (Util.isInteger(val) && Integer.parseInt(val) == 0) {

                    // A 0 status for Ethernet moves on to the cloud network parameters ($W07).
                    String net = mNetworkSwitch.isChecked() ? "1" : "0";

                    String yunIp = mYunIpEt.getText().toString().trim();
                    String ip1 = Util.formatNumber(yunIp.split("\\.")[0], 3)
                            + Util.formatNumber(yunIp.split("\\.")[1], 3)
                            + Util.formatNumber(yunIp.split("\\.")[2], 3)
                            + Util.formatNumber(yunIp.split("\\.")[3], 3);
                    String networkPort = Util.formatNumber(mNetworkPortEt.getText().toString().trim(), 5);

                    String val3 = "$W07" + net + ip1 + networkPort;

                    writeByte(val3 + "&");
                } else if (Util.isInteger(val) && Integer.parseInt(val) == 1) {
                    isReUpload("数据存储失败，是否重新上传数据？");
                } else if (Util.isInteger(val) && Integer.parseInt(val) == 2) {
                    isReUpload("数据长度错误，是否重新上传数据？");
                } else {
                    isReUpload("");
                }
            }

            break;
            case "07": {

                if (Util.isInteger(val) && Integer.parseInt(val) == 0) {

                    // A 0 status for network moves on to the serial settings ($W08). Each spinner
                    // contributes its selected position rather than its label.
                    String net = mRsswitch.isChecked() ? "1" : "0";

                    String bote = String.valueOf(mBoteSp.getSelectedItemPosition());
                    String dl = String.valueOf(mDataLengthSp.getSelectedItemPosition());
                    String ver = String.valueOf(mVerifySp.getSelectedItemPosition());
                    String stop = String.valueOf(mStopSp.getSelectedItemPosition());
                    // With the serial switch off, address "01" is sent in place of the typed
                    // value.
                    String addr = mRsswitch.isChecked() ? Util.formatNumber(mAddressEt.getText().toString().trim(), 2) : "01";

                    String val3 = "$W08" + net + bote + dl + ver + stop + addr;

                    writeByte(val3 + "&");
                } else if (Util.isInteger(val) && Integer.parseInt(val) == 1) {
                    isReUpload("数据存储失败，是否重新上传数据？");
                } else if (Util.isInteger(val) && Integer.parseInt(val) == 2) {
                    isReUpload("数据长度错误，是否重新上传数据？");
                } else {
                    isReUpload("");
                }
            }

            break;
            case "08": {

                // A 0 status for serial settings finishes the parameter upload, then writes a $W13
                // time stamp with the user id at width 10.
                if (Util.isInteger(val) && Integer.parseInt(val) == 0) {

                    hideLoading();

                    ToastUtils.showLongToast(getActivity(), "数据上传成功");

                    Calendar calendar = Calendar.getInstance();

                    // A four-digit year keeps its last two digits.
                    String yearNum = String.valueOf(calendar.get(Calendar.YEAR)).substring(2);

                    // Calendar.MONTH is zero-based, hence the +1; the hour uses the 24-hour field.
                    String monthNum = Util.formatNumber("" + (calendar.get(Calendar.MONTH) + 1), 2);
                    String dayNum = Util.formatNumber("" + calendar.get(Calendar.DAY_OF_MONTH), 2);
                    String hourNum = Util.formatNumber("" + calendar.get(Calendar.HOUR_OF_DAY), 2);
                    String minNum = Util.formatNumber("" + calendar.get(Calendar.MINUTE), 2);

                    String val3 = "$W13" + yearNum + monthNum + dayNum + hourNum + minNum +
                            Util.formatString(String.valueOf(SharePreferenceUtil.getUserInfo().getId()), 10);

                    writeByte(val3 + "&");

                } else if (Util.isInteger(val) && Integer.parseInt(val) == 1) {
                    isReUpload("数据存储失败，是否重新上传数据？");
                } else if (Util.isInteger(val) && Integer.parseInt(val) == 2) {
                    isReUpload("数据长度错误，是否重新上传数据？");
                } else {
                    isReUpload("");
                }
            }

            break;
            case "10": {

                if (Util.isInteger(val) && Integer.parseInt(val) == 0) {

                    hideLoading();

                    // A 0 status for function 10 is followed by sending the initial data.
                    sendInitData();

                } else if (Util.isInteger(val) && Integer.parseInt(val) == 1) {
                    isReUpload("数据存储失败，是否重新上传数据？");
                } else if (Util.isInteger(val) && Integer.parseInt(val) == 2) {
                    isReUpload("数据长度错误，是否重新上传数据？");
                } else {
                    isReUpload("");
                }
            }

            break;
            case "11": {//频点归零

                if (Util.isInteger(val) && Integer.parseInt(val) == 0) {

                    hideLoading();

                    ToastUtils.showLongToast(getActivity(), "频点归零成功");

                } else if (Util.isInteger(val) && Integer.parseInt(val) == 1) {
                    isReUpload("数据存储失败，是否重新上传数据？");
                } else if (Util.isInteger(val) && Integer.parseInt(val) == 2) {
                    isReUpload("数据长度错误，是否重新上传数据？");
                } else {
                    isReUpload("");
                }
            }

            break;
            case "12": {//设置初始频点

                if (Util.isInteger(val) && Integer.parseInt(val) == 0) {

                    hideLoading();

                    ToastUtils.showLongToast(getActivity(), "设置初始频点成功");

                } else if (Util.isInteger(val) && Integer.parseInt(val) == 1) {
                    isReUpload("数据存储失败，是否重新上传数据？");
                } else if (Util.isInteger(val) && Integer.parseInt(val) == 2) {
                    isReUpload("数据长度错误，是否重新上传数据？");
                } else {
                    isReUpload("");
                }
            }

            break;
        }
    }
}
