package com.melsaria.powermanager.fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.Switch;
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
import com.melsaria.powermanager.adapter.UnitTempAdapter;
import com.melsaria.powermanager.fragment.base.BaseFragment;
import com.melsaria.powermanager.modules.vo.DebugUnitModule;
import com.melsaria.powermanager.modules.vo.UnitTempModule;
import com.melsaria.powermanager.utils.ScreenUtils;
import com.melsaria.powermanager.utils.Util;
import com.melsaria.powermanager.view.XLayoutManager;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class DebugFragment extends BaseFragment {
    @BindView(R.id.server_ip_et)
    EditText mServerIpEt;
    @BindView(R.id.yun_ip_et)
    EditText mYunIpEt;
    @BindView(R.id.ethernet_switch)
    Switch mEthernetSwitch;

    @BindView(R.id.network_switch)
    Switch mNetworkSwitch;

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
    @BindView(R.id.eth_port_et)
    EditText mEthPortEt;
    @BindView(R.id.network_port_et)
    EditText mNetworkPortEt;
    @BindView(R.id.address_et)
    EditText mAddressEt;
    @BindView(R.id.device_name_et)
    EditText mDeviceNameEt;
    @BindView(R.id.count_et)
    EditText mCountEt;
    @BindView(R.id.used_et)
    EditText mUsedEt;
    @BindView(R.id.unit_recycler_view)
    RecyclerView mUnitRecyclerView;
    @BindView(R.id.client_et)
    EditText mClientEt;

    private int mCabinetTotal = 0;
    private int mCabinetUsed = 0;
    private int mCabinetInstalled;
    private boolean isReadCompleted;
    /**
     * Keys are cabinet numbers held as strings, so they are compared as integers: "2" sorts before
     * "10", where plain string order would put "10" first. A key that does not parse compares as
     * greater, never as equal.
     */
    private Map<String, DebugUnitModule> mUnitReadMap = new TreeMap<>(new Comparator<String>() {
        @Override
        public int compare(String obj1, String obj2) {
            int i = 1;
            try {
                i = Integer.parseInt(obj1) - Integer.parseInt(obj2);
            } catch (Exception e) {

            }
            return i;
        }
    });

    /**
     * Same numeric key order as mUnitReadMap, so iterating the entries gives cabinets 1, 2, 3, and
     * so on.
     */
    private Map<String, UnitTempModule> mUnitTempMap = new TreeMap<>(new Comparator<String>() {
        @Override
        public int compare(String obj1, String obj2) {
            int i = 1;
            try {
                i = Integer.parseInt(obj1) - Integer.parseInt(obj2);
            } catch (Exception e) {

            }
            return i;
        }
    });

    /**
     * Numerically ordered like the other maps; lookups elsewhere use String.valueOf(i) for i
     * counting from 1.
     */
    private Map<String, DebugUnitModule> mRealMap = new TreeMap<>(new Comparator<String>() {
        @Override
        public int compare(String obj1, String obj2) {
            int i = 1;
            try {
                i = Integer.parseInt(obj1) - Integer.parseInt(obj2);
            } catch (Exception e) {

            }
            return i;
        }
    });


    /**
     * Sends one module-code frame per call and then the Ethernet settings frame. Each call takes
     * the previous frame's reply in code.
     */
    private void uploadCode(String code) {

        // The upload only goes ahead while every cabinet in mRealMap has a row in the list.
        // Otherwise the user is asked whether to upload again.
        if (mRealMap.size() != mUnitRecyclerView.getChildCount()) {
            isReUpload("上传数据出错，是否重新上传？");
        } else {
            int index = 0;
            try {
                // Characters 4 and 5 carry the two-digit cabinet number just confirmed. If they
                // don't parse, index stays 0, and cabinet 1 is sent again.
                index = Integer.parseInt(code.substring(4, 6));
            } catch (NumberFormatException e) {
            }
            // The next cabinet is index + 1. For example, a reply numbered 02 sends the frame for
            // cabinet 03. Once index reaches the map size, the network frame follows instead.
            if (index < mRealMap.size()) {
                DebugUnitModule u = mRealMap.get(String.valueOf(index + 1));
                String a = "0000A";
                String b = "0000B";
                String c = "0000C";

                // A disabled or missing cabinet still gets a frame, with the placeholder codes
                // "0000A", "0000B" and "0000C".
                if (u != null && u.getConfigModule() != null && u.getConfigModule().getIsEnable() == 1) {
                    a = u.getSingleModule("A").getCode();
                    b = u.getSingleModule("B").getCode();
                    c = u.getSingleModule("C").getCode();
                }
                int i2 = index + 1;
                String code2 = "$W04" + Util.formatNumber(String.valueOf(i2), 2) + a + b + c + "&";
                writeByte(code2);
            } else {
                // The frame mirrors the layout acceptR6 reads: a flag digit, a 12-digit server IP
                // (3 digits per octet), a 5-digit port and a 12-digit client IP. Both IP fields
                // must hold four dot-separated parts, or the split indexing throws.
                String rs = mEthernetSwitch.isChecked() ? "1" : "0";

                String serverIp = mServerIpEt.getText().toString().trim();
                String[] ipSplit = serverIp.split("\\.");
                String serverIpCode = "";
                //IP
                String ipStr = serverIp.split("\\.")[0];
                serverIpCode += Util.formatNumber(ipStr, 3);
                serverIpCode += Util.formatNumber(serverIp.split("\\.")[1], 3);
                serverIpCode += Util.formatNumber(serverIp.split("\\.")[2], 3);
                serverIpCode += Util.formatNumber(serverIp.split("\\.")[3], 3);

                //端口
                String portStr = mEthPortEt.getText().toString().trim();
                String portCode = Util.formatNumber(portStr, 5);

                //客户端
                String clientIp = mClientEt.getText().toString().trim();
                String clientIpCode = "";
                clientIpCode += Util.formatNumber(clientIp.split("\\.")[0], 3);
                clientIpCode += Util.formatNumber(clientIp.split("\\.")[1], 3);
                clientIpCode += Util.formatNumber(clientIp.split("\\.")[2], 3);
                clientIpCode += Util.formatNumber(clientIp.split("\\.")[3], 3);

                String cmdStr = "$W06" + rs + serverIpCode + portCode + clientIpCode + "&";
                writeByte(cmdStr);
            }
        }


    }


    /**
     * Sends one cabinet-configuration frame per call. After the last cabinet it hands over to the
     * module-code frames, starting at cabinet 01.
     */
    private void uploadUnit(String code) {
        if (mRealMap.size() != mUnitRecyclerView.getChildCount()) {
            isReUpload("上传数据出错，是否重新上传？");
        } else {
            int index = 0;
            try {
                index = Integer.parseInt(code.substring(4, 6));
            } catch (NumberFormatException e) {
            }
            // Frames go out in key order 1..size. This assumes mRealMap has no gaps in its keys.
            if (index < mRealMap.size()) {
                DebugUnitModule u = mRealMap.get(String.valueOf(index + 1));
                int showOnLocal = u.getConfigModule().getIsShowLocal();
                int enable = u.getConfigModule().getIsEnable();
                String model = Util.formatString(u.getUnitModel(), 14);
                String number = Util.formatString(u.getUnitNumber(), 14);
                String maxTemp = Util.formatNumber(u.getMaxTemp(), 3);
                String no = Util.formatNumber(u.getNo(), 2);
                int i = index + 1;
                // Fixed-width payload: 2-digit cabinet number, 14-char model, 14-char number,
                // 3-digit max temperature, one enable digit, one show-local digit, then the
                // 2-digit no. acceptR3 reads the same order back.
                String code2 = "$W03" + Util.formatNumber(String.valueOf(i), 2) + model + number + maxTemp + enable + showOnLocal + no + "&";
                writeByte(code2);

            } else {
                // 全部上传后，开始上传第一个柜子的模块编号
                DebugUnitModule u = mRealMap.get("1");
                String a = "0000A";
                String b = "0000B";
                String c = "0000C";
                if (u != null && u.getConfigModule() != null && u.getConfigModule().getIsEnable() == 1) {
                    a = u.getSingleModule("A").getCode();
                    b = u.getSingleModule("B").getCode();
                    c = u.getSingleModule("C").getCode();
                }
                String code2 = "$W04" + "01" + a + b + c + "&";
                writeByte(code2);

            }
        }
    }

    /**
     * Last step of the read chain R02 → R03.. → R04.. → R06 → R07 → R08. Only here is the loading
     * indicator hidden and the read marked complete.
     */
    private void acceptR8(String data) {
        int rs485Flag = 0;
        int boteIndex = 0;
        int dataLengthIndex = 0;
        int dataVerifyIndex = 0;
        int dataStopIndex = 0;
        try {
            // One digit each: flag, baud index, data-length index, parity index, stop-bit index.
            // If one digit fails to parse, it and every digit after it stay 0.
            rs485Flag = Integer.parseInt(data.substring(4, 5));
            boteIndex = Integer.parseInt(data.substring(5, 6));
            dataLengthIndex = Integer.parseInt(data.substring(6, 7));
            dataVerifyIndex = Integer.parseInt(data.substring(7, 8));
            dataStopIndex = Integer.parseInt(data.substring(8, 9));
        } catch (NumberFormatException e) {
        }
        mRsswitch.setChecked(rs485Flag == 1);

        // A received index is applied only if the spinner has that many entries; otherwise the
        // current selection stays.
        if (boteIndex < mBoteSp.getAdapter().getCount()) {
            mBoteSp.setSelection(boteIndex);
        }
        if (dataLengthIndex < mDataLengthSp.getAdapter().getCount()) {
            mDataLengthSp.setSelection(dataLengthIndex);
        }
        if (dataVerifyIndex < mVerifySp.getAdapter().getCount()) {
            mVerifySp.setSelection(dataVerifyIndex);
        }
        if (dataStopIndex < mStopSp.getAdapter().getCount()) {
            mStopSp.setSelection(dataStopIndex);
        }


        String address = data.substring(9, 11);

        // Leading zeros are stripped, so "07" shows as "7". "00" shows as an empty field.
        mAddressEt.setText(address.replaceFirst("^0*", ""));
        hideLoading();
        ToastUtils.showLongToast(getActivity(), "数据读取成功");
        initUnitLayout();
        isReadCompleted = true;

    }

    /**
     * 验证可用数量
     *
     * @return 柜子真正使用的数量
     */
    private int getEnableCount() {
        // Only keys 1..size are visited. A cabinet whose config is missing or not enabled is not
        // counted.
        int count = 0;

        for (int i = 1; i <= mRealMap.size(); i++) {
            DebugUnitModule u = mRealMap.get(String.valueOf(i));
            if (u != null && u.getConfigModule() != null && u.getConfigModule().getIsEnable() == 1) {
                count++;
            }
        }

        return count;
    }

    /**
     * Reads a flag, a 12-digit IP and a 5-digit port, then requests R08.
     */
    private void acceptR7(String data) {
        int rs485Flag = 0;

        try {

            rs485Flag = Integer.parseInt(data.substring(4, 5));

        } catch (NumberFormatException e) {
        }
        mNetworkSwitch.setChecked(rs485Flag == 1);

        String ip0 = data.substring(5, 8).replaceFirst("^0*", "");
        String ip1 = data.substring(8, 11).replaceFirst("^0*", "");
        String ip2 = data.substring(11, 14).replaceFirst("^0*", "");
        String ip3 = data.substring(14, 17).replaceFirst("^0*", "");
        String ip = ip0 + "." + ip1 + "." + ip2 + "." + ip3;
        // All four octets were "000" and stripped to empty, leaving only the dots.
        if (ip.equals("...")) {
            mYunIpEt.setText("0.0.0.0");
        } else {
            mYunIpEt.setText(ip);
        }


        // "00000" strips to empty, so the port is shown as "0".
        String port = data.substring(17, 22).replaceFirst("^0*", "");
        if (TextUtils.isEmpty(port)) {
            mNetworkPortEt.setText("0");
        } else {
            mNetworkPortEt.setText(port);
        }

        readByte("$R08&");


    }


    /**
     * Reads a flag, the server IP, the port, then the client IP, and chains on to R07.
     */
    private void acceptR6(String data) {
        int rs485Flag = 0;
        try {
            rs485Flag = Integer.parseInt(data.substring(4, 5));
        } catch (NumberFormatException e) {
        }
        mEthernetSwitch.setChecked(rs485Flag == 1);

        String ip0 = data.substring(5, 8).replaceFirst("^0*", "");
        String ip1 = data.substring(8, 11).replaceFirst("^0*", "");
        String ip2 = data.substring(11, 14).replaceFirst("^0*", "");
        String ip3 = data.substring(14, 17).replaceFirst("^0*", "");
        String ip = ip0 + "." + ip1 + "." + ip2 + "." + ip3;
        if (ip.equals("...")) {
            mServerIpEt.setText("0.0.0.0");
        } else {
            mServerIpEt.setText(ip);
        }


        String port = data.substring(17, 22).replaceFirst("^0*", "").trim();
        if (TextUtils.isEmpty(port)) {
            mEthPortEt.setText("0");
        } else {
            mEthPortEt.setText(port);
        }
        String ip4 = data.substring(22, 25).replaceFirst("^0*", "");
        String ip5 = data.substring(25, 28).replaceFirst("^0*", "");
        String ip6 = data.substring(28, 31).replaceFirst("^0*", "");
        String ip7 = data.substring(31, 34).replaceFirst("^0*", "");
        String ip8 = ip4 + "." + ip5 + "." + ip6 + "." + ip7;
        if (ip8.equals("...")) {
            mClientEt.setText("0.0.0.0");
        } else {
            mClientEt.setText(ip8);
        }

        readByte("$R07&");

    }

    private QMUIFullScreenPopup mTempPopup;
    private boolean isInterrupt;
    private UnitTempAdapter mTempAdapter;
    private boolean mIsRefreshing;

    /**
     * Handles one cabinet's temperatures per reply and requests the next one. The popup opens, or
     * is refreshed, after cabinet mCabinetUsed.
     */
    private void acceptRTemp(String data) {

        int posIndex = 0;
        try {
            posIndex = Integer.parseInt(data.substring(4, 6));
        } catch (NumberFormatException e) {
        }
        // Cabinet 01 starts a new round, so stale readings from the previous round are dropped.
        if (posIndex == 1) {
            mUnitTempMap.clear();
        }

        // A reply numbered beyond mCabinetInstalled is ignored, and no further read is sent.
        if (posIndex <= mCabinetInstalled) {
            String uA = data.substring(6, 11).replaceFirst("^0*", "");
            String uB = data.substring(11, 16).replaceFirst("^0*", "");
            String uC = data.substring(16, 21).replaceFirst("^0*", "");
            UnitTempModule unitTemp = new UnitTempModule();
            // Each reading is 5 characters. Stripping leading zeros turns "025.3" into "25.3", but
            // turns "000.0" into ".0", which is shown as "0.0".
            if (uA.equals(".0")) {
                unitTemp.setTempA("0.0");
            } else {
                unitTemp.setTempA(uA);
            }
            if (uB.equals(".0")) {
                unitTemp.setTempB("0.0");
            } else {
                unitTemp.setTempB(uB);
            }
            if (uC.equals(".0")) {
                unitTemp.setTempC("0.0");
            } else {
                unitTemp.setTempC(uC);
            }
            mUnitTempMap.put(String.valueOf(posIndex), unitTemp);

            String nextIndex = Util.formatNumber(String.valueOf(posIndex + 1), 2);
            // Reading stops at mCabinetUsed, not at mCabinetInstalled.
            if (posIndex < mCabinetUsed) {
                readByte("$R10" + nextIndex + "&");
            } else {
                // 全部温度读取完毕，显示温度弹窗
                View popupView = LayoutInflater.from(getActivity()).inflate(R.layout.popup_unit_temp_layout,
                        null, false);
                RecyclerView tempRv = popupView.findViewById(R.id.temp_rv);

                // size is taken before the loop, so removing entries inside it does not shorten
                // the loop.
                int size = mUnitTempMap.size();
                for (int i = 1; i <= size; i++) {
                    if (mRealMap.get(String.valueOf(i)) != null) {
                        UnitTempModule tempModule = mUnitTempMap.get(String.valueOf(i));
                        if (tempModule != null) {
                            tempModule.setModel(mRealMap.get(String.valueOf(i)).getUnitModel());
                            tempModule.setNumber(mRealMap.get(String.valueOf(i)).getUnitNumber());
                            tempModule.setMaxTemp(mRealMap.get(String.valueOf(i)).getMaxTemp());
                        }
                    }

                    // Readings for cabinets numbered above the configured count are not shown.
                    if (i > mRealMap.size()) {
                        mUnitTempMap.remove(String.valueOf(i));
                    }


                }

                if (mUnitTempMap.size() > 0) {

                    List<UnitTempModule> tempList = new ArrayList<>();

                    for (Map.Entry<String, UnitTempModule> entry : mUnitTempMap.entrySet()) {
                        tempList.add(entry.getValue());
                    }

                    // An open popup is refreshed in place. Clearing mIsRefreshing lets the list
                    // accept touches again.
                    if (mTempPopup != null && mTempAdapter != null) {
                        Log.e(TAG, "  温度数据长度： " + mUnitTempMap.size());
                        mTempAdapter.updateData(tempList);
                        mIsRefreshing = false;
                    } else {
                        tempRv.setLayoutManager(new XLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
                        mTempAdapter = new UnitTempAdapter(getActivity(), tempList, null);
                        tempRv.setAdapter(mTempAdapter);

                        tempRv.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View view, MotionEvent event) {

                                // Touches are consumed while a refresh is pending, so the list
                                // cannot be scrolled mid-update.
                                if (mIsRefreshing) {
                                    return true;
                                } else {
                                    return false;
                                }

                            }
                        });

                        QMUISkinValueBuilder builder = QMUISkinValueBuilder.acquire();
                        QMUIFrameLayout layout = new QMUIFrameLayout(getContext());
                        layout.setBackground(
                                QMUIResHelper.getAttrDrawable(getContext(), R.attr.qmui_skin_support_popup_bg));
                        builder.background(R.attr.qmui_skin_support_popup_bg);
                        QMUISkinHelper.setSkinValue(layout, builder);
                        layout.setRadius(QMUIDisplayHelper.dp2px(getContext(), 8));


                        builder.clear();
                        QMUISkinHelper.setSkinValue(popupView, builder);
                        builder.release();


                        // Sizes are in pixels: 180 narrower and 500 shorter than the screen.
                        layout.addView(popupView, new FrameLayout.LayoutParams(
                                ScreenUtils.getScreenWidth(getActivity()) - 180,
                                ScreenUtils.getScreenHeight(getActivity()) - 500));
                        hideLoading();
                        // Restarted so the next refresh round is timed from the moment the popup
                        // appears.
                        readTempTimer.cancel();
                        readTempTimer.start();

                        mTempPopup = QMUIPopups.fullScreenPopup(getContext()).addView(layout)
                                .closeBtn(false)/**隐藏关闭按钮*/
                                .skinManager(QMUISkinManager.defaultInstance(getContext())).onBlankClick(
                                        new QMUIFullScreenPopup.OnBlankClickListener() {
                                            @Override
                                            public void onBlankClick(QMUIFullScreenPopup popup) {
                                                // Both close paths clear the popup and adapter and
                                                // stop the timer. The next complete round then
                                                // builds a fresh popup instead of updating a
                                                // dismissed one.
                                                popup.dismiss();
                                                mTempPopup = null;
                                                mTempAdapter = null;
                                                readTempTimer.cancel();
                                                isInterrupt = false;
                                            }
                                        }).onDismiss(new PopupWindow.OnDismissListener() {
                                    @Override
                                    public void onDismiss() {
                                        mTempPopup = null;
                                        mTempAdapter = null;
                                        readTempTimer.cancel();
                                        isInterrupt = false;
                                    }
                                });
                        mTempPopup.show(getView());
                    }
                } else {
                    hideLoading();
                    ToastUtils.showLongToast(getActivity(), "暂无温度数据");
                }
            }


        }
    }

    //读取柜子编号

    private void acceptR4(String data) {

        // Fills in module codes for cabinets already read by acceptR3. A number with no entry is
        // skipped, but the chain still advances.
        int posIndex = 0;
        try {
            posIndex = Integer.parseInt(data.substring(4, 6));
        } catch (NumberFormatException e) {
        }
        if (posIndex <= mCabinetInstalled) {
            // The codes are kept as the raw 5-character fields, leading zeros included, unlike the
            // other fields.
            String moduleA = data.substring(6, 11);
            String moduleB = data.substring(11, 16);
            String moduleC = data.substring(16, 21);
            DebugUnitModule m = mUnitReadMap.get(String.valueOf(posIndex));
            if (m != null) {
                DebugUnitModule.SingleModule a = m.new SingleModule();
                a.setCode(moduleA);
                DebugUnitModule.SingleModule b = m.new SingleModule();
                b.setCode(moduleB);
                DebugUnitModule.SingleModule c = m.new SingleModule();
                c.setCode(moduleC);

                m.addSingleMap("A", a);
                m.addSingleMap("B", b);
                m.addSingleMap("C", c);
                mUnitReadMap.put(String.valueOf(posIndex), m);
            }


            String nextIndex = Util.formatNumber(String.valueOf(posIndex + 1), 2);
            if (posIndex < mCabinetInstalled) {
                readByte("$R04" + nextIndex + "&");
            } else {//发送下一个
                        /**读取网络数据*/
                readByte("$R06&");
            }
        } else {
            /**读取网络数据*/
            readByte("$R06&");
        }
    }

    //读取机柜编号

    private void acceptR3(String data) {

        // Name and code are variable-length text, so every later offset shifts by their lengths.
        int posIndex = 0;
        try {
            posIndex = Integer.parseInt(data.substring(4, 6));
        } catch (NumberFormatException e) {
        }
        if (posIndex <= mCabinetInstalled) {

            // Offsets after name and code, where n = name length + code length: max temperature at
            // 6+n..9+n, enable at 9+n, show-local at 10+n, no at 11+n..13+n. With a 10-char name
            // and an 8-char code, max temperature is at 24..27 and no at 29..31.
            String name = Util.getChinese(data.substring(6), 14);
            String code = Util.getChinese(data.substring(6 + name.length()), 14);
            String maxTemp = data.substring(6 + name.length() + code.length(), 9 + name.length() + code.length())
                    .replaceFirst("^0*", "");
            String no = data.substring(11 + name.length() + code.length(), 13 + name.length() + code.length())
                    .replaceFirst("^0*", "");
            DebugUnitModule m = new DebugUnitModule();
            m.setUnitModel(name.trim());
            m.setUnitNumber(code.trim());
            m.setNo(no.trim());
            // "000" strips to empty and is stored as "0".
            if (TextUtils.isEmpty(maxTemp)) {
                m.setMaxTemp("0");
            } else {
                m.setMaxTemp(maxTemp);
            }

            int enable = 0;
            int isShowLocal = 0;
            // A short or non-numeric frame leaves both flags at 0. The broad catch also covers
            // substring running past the end.
            try {
                enable = Integer.parseInt(data.substring(9 + name.length() + code.length(), 10 + name.length() + code.length()));
                isShowLocal = Integer.parseInt(data.substring(10 + name.length() + code.length(), 11 + name.length() + code.length()));

            } catch (Exception e) {

            }

            DebugUnitModule.ConfigModule cm = m.new ConfigModule();

            cm.setIsShowLocal(isShowLocal);
            cm.setIsEnable(enable);

            m.setConfigModule(cm);

            mUnitReadMap.put(String.valueOf(posIndex), m);

            String nextIndex = Util.formatNumber(String.valueOf(posIndex + 1), 2);
            // Cabinets are read 01..mCabinetInstalled, then module codes from 01.
            if (posIndex < mCabinetInstalled) {
                readByte("$R03" + nextIndex + "&");
            } else {//发送下一个

                readByte("$R0401&");
            }


        } else {

            readByte("$R0401&");

        }

    }

    //读取

    private void acceptR2(String data) {

        // The device name is variable-length text of up to 50 units. The 2-digit total and used
        // counts follow directly after it.
        String name = Util.getChinese(data.substring(4), 50);
        String total = data.substring(4 + name.length(), 6 + name.length());
        String used = data.substring(6 + name.length(), 8 + name.length());

        mDeviceNameEt.setText(name.trim());

        // On a bad count the previous counts are kept, and the read chain still continues.
        if (!Util.isInteger(total) || !Util.isInteger(used)) {
            Util.showShortToast("柜子数量读取错误");
        } else {
            mCabinetUsed = Integer.parseInt(used);
            mCabinetTotal = Integer.parseInt(total);
            mCountEt.setText(mCabinetTotal + "");
            mUsedEt.setText(mCabinetUsed + "");
        }

        // mCabinetInstalled is not set in this method; the branch uses the value it already holds.
        // With 0, the per-cabinet reads are skipped.
        if (mCabinetInstalled > 0) {
            readByte("$R0301&");
        } else {
            /**读取网络数据*/
            readByte("$R06&");
        }

    }
}
