package com.melsaria.powermanager.fragment;

import android.bluetooth.BluetoothGatt;
import android.graphics.Color;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleMtuChangedCallback;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.lljjcoder.style.citylist.Toast.ToastUtils;
import com.qmuiteam.qmui.skin.QMUISkinManager;
import com.qmuiteam.qmui.util.QMUIDirection;
import com.qmuiteam.qmui.util.QMUIViewHelper;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
import com.qmuiteam.qmui.widget.popup.QMUIFullScreenPopup;
import com.qmuiteam.qmui.widget.popup.QMUIPopups;
import com.melsaria.powermanager.R;
import com.melsaria.powermanager.adapter.DebugUnitAdapter;
import com.melsaria.powermanager.adapter.UnitTempAdapter;
import com.melsaria.powermanager.adapter.base.RvListener;
import com.melsaria.powermanager.fragment.base.BaseFragment;
import com.melsaria.powermanager.modules.vo.DebugUnitModule;
import com.melsaria.powermanager.utils.CountDownTimer;
import com.melsaria.powermanager.utils.Util;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class DebugFragment extends BaseFragment {


    @BindView(R.id.scan_iv)
    ImageView mScanIv;
    @BindView(R.id.id_tv)
    TextView mIdTv;
    @BindView(R.id.out_tv)
    TextView mOutTv;
    @BindView(R.id.scan_ll)
    LinearLayout mScanLl;
    @BindView(R.id.unit_recycler_view)
    RecyclerView mUnitRecyclerView;
    private BleDevice mBleDevice;
    private DebugUnitAdapter mUnitAdapter;
    private boolean isConnected = false;
    private boolean isNotify;
    private int mCabinetUsed = 0;
    /**
     * Keys are compared as integers, so "10" sorts after "9". A non-numeric key never compares
     * equal to anything, so get() on it returns null and each put() adds another entry.
     */
    private Map<String, DebugUnitModule> mUnitReadMap = new TreeMap<>(new Comparator<String>() {
        @Override
        public int compare(String obj1, String obj2) {
            int key1 = 1, key2 = 1;
            try {
                key1 = Integer.parseInt(obj1);
                key2 = Integer.parseInt(obj2);
                return key1 - key2;
            } catch (Exception e) {
            }
            return 1;
        }
    });
    /**
     * Holds a notification frame that arrived split over several chunks until its CRLF-terminated
     * tail comes in.
     */
    private String mOrder = "";
    /**
     * Same numeric ordering as mUnitReadMap. The updateCode loop looks rows up here by the strings
     * "1".."n", so keys must stay plain decimal numbers.
     */
    private Map<String, DebugUnitModule> mRealMap = new TreeMap<>(new Comparator<String>() {
        @Override
        public int compare(String obj1, String obj2) {
            int key1 = 1, key2 = 1;
            try {
                key1 = Integer.parseInt(obj1);
                key2 = Integer.parseInt(obj2);
                return key1 - key2;
            } catch (Exception e) {
            }
            return 1;
        }
    });
    /**
     * Default cabinet type until an identity frame supplies a digit at character 10.
     */
    private int mCabinetType = 4;

    private UnitTempAdapter mTempAdapter;
    private QMUIFullScreenPopup mTempPopup;
    private QMUIFullScreenPopup mPointPopup;
    /**
     * The list is shown in full with scrolling disabled, so every row has a child view. The
     * updateCode loop relies on child index i being unit i+1.
     */
    private void initUnitLayout()
    {
        mUnitRecyclerView.setNestedScrollingEnabled(false);
        mUnitRecyclerView.setHasFixedSize(true);
        mUnitRecyclerView.setFocusable(false);
        handleData();
        List<DebugUnitModule> unitModuleList = new ArrayList<>();
        for(Map.Entry<String,DebugUnitModule> entry:mRealMap.entrySet())
        {
            unitModuleList.add(entry.getValue());
        }
        mUnitAdapter = new DebugUnitAdapter(getActivity(), unitModuleList, new RvListener() {
            @Override
            public void updateCode(String position, String tempPosition, String oldCode, View view) {
                // Saves what the user has typed in every row into mRealMap before the code dialog
                // opens, so the later updateData() rebuild keeps it. This needs a mRealMap entry
                // for each visible row; a missing key throws NullPointerException.
                for (int i = 0; i < mUnitRecyclerView.getChildCount(); i++) {
                    View itemView = mUnitRecyclerView.getChildAt(i);
                    EditText modelEt = itemView.findViewById(R.id.model_et);
                    EditText numberEt = itemView.findViewById(R.id.number_et);
                    EditText maxTempEt = itemView.findViewById(R.id.max_temp_et);
                    EditText noEt = itemView.findViewById(R.id.no_et);
                    LinearLayout contentLL = itemView.findViewById(R.id.content_ll);
                    DebugUnitModule unitModule = mRealMap.get(String.valueOf(i + 1));
                    unitModule.setUnitModel(modelEt.getText().toString().trim());
                    unitModule.setUnitNumber(numberEt.getText().toString().trim());
                    unitModule.setMaxTemp(maxTempEt.getText().toString().trim());
                    unitModule.setNo(noEt.getText().toString().trim());
                    mRealMap.put(String.valueOf(i + 1), unitModule);
                    contentLL.setVisibility(View.VISIBLE);
                }
                final QMUIDialog.EditTextDialogBuilder builder = new QMUIDialog.EditTextDialogBuilder(getActivity());
                builder.setTitle("修改编码")
                        .setPlaceholder("请输入传感器编码")
                        .setDefaultText(oldCode)
                        .setInputType(InputType.TYPE_CLASS_TEXT)
                        .addAction("取消", new QMUIDialogAction.ActionListener() {
                            @Override
                            public void onClick(QMUIDialog dialog, int index) {
                                dialog.dismiss();
                            }
                        })
                        .addAction("确定", new QMUIDialogAction.ActionListener() {
                            @Override
                            public void onClick(QMUIDialog dialog, int index) {
                                String text = builder.getEditText().getText().toString().trim();
                                if (TextUtils.isEmpty(text)) {
                                    ToastUtils.showShortToast(getActivity(), "输入编码不能为空");
                                } else {
                                    // A 5-character code is accepted as is; any other length must
                                    // pass checkUpdateCode.
                                    if (text.length() != 5) {
                                        if (!checkUpdateCode(text)) {
                                            ToastUtils.showShortToast(getActivity(), "输入编码不合规");
                                            return;
                                        }
                                    }
                                    dialog.dismiss();
                                    // The local update only happens for a numeric position with an
                                    // entry in mRealMap. The write command below is sent in every
                                    // case.
                                    if (Util.isInteger(position)) {
                                        int unit = Integer.parseInt(position);
                                        DebugUnitModule unitModule = mRealMap.get(String.valueOf(unit));
                                        if (unitModule != null) {
                                            DebugUnitModule.SingleModule singleModule = unitModule.getSingleModule(tempPosition);
                                            if (singleModule != null) {
                                                singleModule.setCode(text);
                                            }
                                            mRealMap.put(String.valueOf(unit), unitModule);
                                            List<DebugUnitModule> unitModuleList = new ArrayList<>();
                                            for (Map.Entry<String, DebugUnitModule> entry : mRealMap.entrySet()) {
                                                unitModuleList.add(entry.getValue());
                                            }
                                            mUnitAdapter.updateData(unitModuleList);
                                        }
                                    }
                                    showLoading("频点配置中~");
                                    // Command layout: "$W05", the position formatted to width 2 by
                                    // Util.formatNumber, the temperature slot, the new code, then
                                    // "&".
                                    writeByte("$W05" + Util.formatNumber(String.valueOf(position), 2) + tempPosition + text + "&");
                                }
                            }
                        })
                        .show();
            }

            @Override
            public void openConfig(String position, View openArrowIv, View view) {

                View configContentView = LayoutInflater.from(getActivity()).inflate(R.layout.popup_debug_unit_config_layout, null, false);
                //配置开关是否启用
                Switch enableSw = configContentView.findViewById(R.id.enable_sw);
                //配置开关是否本地显示
                Switch showSw = configContentView.findViewById(R.id.show_local_sw);
                TextView configTv = view.findViewById(R.id.config_tv);
                ImageView openCloseIv = view.findViewById(R.id.open_close_iv);
                LinearLayout enableLl = view.findViewById(R.id.enable_ll);
                Switch enableSws = view.findViewById(R.id.enable_sw);
                LinearLayout contentLL = view.findViewById(R.id.content_ll);
                final DebugUnitModule unitModule = mRealMap.get(position);
                if (unitModule != null) {
                    DebugUnitModule.ConfigModule configModule = unitModule.getConfigModule();
                    if (configModule != null) {
                        // Initial states are set before the listeners are attached, so these
                        // setChecked calls send no update.
                        enableSw.setChecked(configModule.getIsEnable() == 1);
                        showSw.setChecked(configModule.getIsShowLocal() == 1);
                    }
                }
                final QMUIFullScreenPopup popup = QMUIPopups.fullScreenPopup(getContext())
                        .addView(configContentView)
                        .closeBtn(false)
                        .skinManager(QMUISkinManager.defaultInstance(getContext()))
                        .onBlankClick(new QMUIFullScreenPopup.OnBlankClickListener() {
                            @Override
                            public void onBlankClick(QMUIFullScreenPopup popup) {
                                popup.dismiss();
                            }
                        })
                        .onDismiss(new PopupWindow.OnDismissListener() {
                            @Override
                            public void onDismiss() {

                            }
                        });
                popup.show(view);
                enableSw.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                        if (isChecked) {
                            configTv.setVisibility(View.VISIBLE);
                            openCloseIv.setVisibility(View.VISIBLE);
                            enableLl.setVisibility(View.GONE);
                        } else {
                            popup.dismiss();
                            configTv.setVisibility(View.GONE);
                            openCloseIv.setVisibility(View.GONE);
                            enableLl.setVisibility(View.VISIBLE);
                            enableSws.setChecked(false);
                            QMUIViewHelper.slideOut(contentLL, 500, null, true, QMUIDirection.LEFT_TO_RIGHT);
                            openCloseIv.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.ic_unit_open));
                        }
                        DebugUnitModule unitModule = mRealMap.get(position);
                        if (unitModule != null) {
                            DebugUnitModule.ConfigModule configModule = unitModule.getConfigModule();
                            if (configModule != null) {
                                configModule.setIsEnable(isChecked ? 1 : 0);
                                mRealMap.put(position, unitModule);
                            }
                        }

                    }
                });
                showSw.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                        DebugUnitModule unitModule = mRealMap.get(position);
                        if (unitModule != null) {
                            DebugUnitModule.ConfigModule configModule = unitModule.getConfigModule();
                            if (configModule != null) {
                                configModule.setIsShowLocal(isChecked ? 1 : 0);
                                mRealMap.put(position, unitModule);
                            }
                        }
                    }
                });
            }

            @Override
            public void updateConfig(String position, int isEnable) {
                DebugUnitModule unitModule = mRealMap.get(position);
                if (unitModule != null) {
                    DebugUnitModule.ConfigModule configModule = unitModule.getConfigModule();
                    if (configModule != null) {
                        configModule.setIsEnable(isEnable);
                        mRealMap.put(position, unitModule);
                    }
                }
            }

            @Override
            public void updateData(String no, String unitModel, String unitNumber, String maxTemp, String position) {
                DebugUnitModule unitModule = mRealMap.get(position);
                if (unitModule != null) {
                    unitModule.setNo(no);
                    unitModule.setUnitModel(unitModel);
                    unitModule.setUnitNumber(unitNumber);
                    unitModule.setMaxTemp(maxTemp);
                    mRealMap.put(position, unitModule);
                }
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity()) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        mUnitRecyclerView.setLayoutManager(layoutManager);
        mUnitRecyclerView.setAdapter(mUnitAdapter);
    }
    /**
     * Rebuilds mRealMap from scratch, so units beyond mCabinetUsed are dropped. Keys are assumed
     * to run "1".."size" without gaps; a missing key puts a null value.
     */
    private void handleData() {

        mRealMap.clear();
        for (int i = 1; i <= mUnitReadMap.size(); i++) {
            if (i <= mCabinetUsed) {
                mRealMap.put(String.valueOf(i), mUnitReadMap.get(String.valueOf(i)));
            }
        }
    }
    private boolean isScanning;
    private boolean isInterrupt;
    private int mRetryConnectCount;
    /**
     * Both the duration and the interval are 20 000 ms. onFinish fully tears down BLE, and any
     * incoming notification cancels it.
     */
    private CountDownTimer returnTimer = new CountDownTimer(20 * 1000, 20 * 1000) {
        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {

            hideLoading();
            BleManager.getInstance().disconnectAllDevice();
            BleManager.getInstance().destroy();
        }
    };
    private void connect(final BleDevice bleDevice) {

        // Counted before each attempt and reset only on success. Failures retry while the count is
        // at most 8, so a device gets 9 attempts in all.
        mRetryConnectCount++;
        BleManager.getInstance().connect(bleDevice, new BleGattCallback() {
            @Override
            public void onStartConnect() {

                Log.e(TAG, "开始连接");
                showLoading("连接中");
                mOutTv.setText("连接中");
            }

            @Override
            public void onConnectFail(BleDevice failedDevice, BleException exception) {

                Log.e(TAG, "连接失败     次数" + mRetryConnectCount);
                if (mRetryConnectCount <= 8) { //失败后重连，超过次数则提示连接失败

                    connect(bleDevice);
                } else {

                    hideLoading();
                    isScanning = false;
                    ToastUtils.showLongToast(getActivity(), "蓝牙连接失败");
                    mBleDevice = null;
                    BleManager.getInstance().disconnectAllDevice();
                    BleManager.getInstance().destroy();
                    mOutTv.setText("未连接");
                }
            }

            @Override
            public void onConnectSuccess(final BleDevice bleDevice, BluetoothGatt gatt, int status) {

                Log.e(TAG, "连接成功");
                isScanning = false;
                mRetryConnectCount = 0;
                hideLoading();
                // Notifications on this service/characteristic pair carry all device replies.
                // mBleDevice and isConnected are set only once subscribing succeeds.
                BleManager.getInstance().notify(bleDevice, "0000FFE0-0000-1000-8000-00805F9B34FB", "0000FFE1-0000-1000-8000-00805F9B34FB", new BleNotifyCallback() {
                    @Override
                    public void onNotifySuccess() {
                        Log.e(TAG, "通知操作成功");
                        mBleDevice = bleDevice;
                        hideLoading();
                        mOutTv.setText("已连接");
                        mOutTv.setTextColor(Color.parseColor("#A8E446"));
                        mScanIv.setImageDrawable(getResources().getDrawable(R.drawable.ic_bluetooth_green));
                        mScanLl.setBackground(getResources().getDrawable(R.drawable.shape_debug_scan_connected_bg));
                        isConnected = true;
                        showLoading("设备上电自检及状态适配中");
                        // isNotify is set whether or not the 512-byte MTU is granted. A refused
                        // MTU does not block the session; replies then simply arrive in smaller
                        // chunks.
                        BleManager.getInstance().setMtu(bleDevice, 512, new BleMtuChangedCallback() {
                            @Override
                            public void onSetMTUFailure(BleException exception) {
                                Log.e(TAG, "设置MTU失败");
                                isNotify = true;
                            }

                            @Override
                            public void onMtuChanged(int mtu) {
                                Log.e(TAG, "设置MTU成功 : " + mtu);
                                isNotify = true;
                            }
                        });
                    }

                    @Override
                    public void onNotifyFailure(BleException exception) {

                        Log.e(TAG, "通知操作失败");
                        mIdTv.setText("暂无连接");
                        mBleDevice = null;
                        BleManager.getInstance().disconnectAllDevice();
                        mOutTv.setText("未连接");
                        mOutTv.setTextColor(Color.parseColor("#999999"));
                        mScanIv.setImageDrawable(getResources().getDrawable(R.drawable.ic_bluetooth_grey));
                        mScanLl.setBackground(getResources().getDrawable(R.drawable.shape_debug_scan_bg));
                        isConnected = false;
                        ToastUtils.showLongToast(getActivity(), "连接未成功，请重新扫描");
                    }

                    @Override
                    @RequiresApi(api = 21)
                    public void onCharacteristicChanged(byte[] data) {

                        try {
                            // Replies are decoded as GBK before parsing. Only
                            // UnsupportedEncodingException is caught here.
                            String order = new String(data, "gbk");
                            Log.e(TAG, "通知数据： " + order + "     长度：" + order.length());

                            returnTimer.cancel();
                            Log.e("测试","定时器取消");
                            // Identity frame: it starts with "UW", and its last two characters,
                            // passed through Util.encode, equal "0D0A". The first 20 characters
                            // are shown as the ID.
                            if (order.length() > 2 && order.substring(0, 2).equalsIgnoreCase("UW") && Util.encode(order.substring(order.length() - 2)).equals("0D0A")) {

                                mIdTv.setText(order.substring(0, 20));
                                if (Util.isInteger(order.substring(10, 11))) {
                                    mCabinetType = Integer.parseInt(order.substring(10, 11));
                                }
                                // The identity frame is what starts notifyTimer.
                                notifyTimer.start();
                            } else if (order.length() > 3 && order.substring(0, 1).equals("$") && Util.encode(order.substring(order.length() - 2)).equals("0D0A")) {
                                // A complete "$" reply is handled at once, except "$R" replies of
                                // exactly 7 or 9 characters, which are ignored.
                                if (!(order.substring(0, 2).equals("$R") && (order.length() == 7 || order.length() == 9))) {

                                    handleResult(order);
                                }
                            } else if(order.length() > 2 && !Util.encode(order.substring(order.length() - 2)).equals("0D0A")) {
                                mOrder += order;
                            }else if (order.length() > 2 && !order.substring(0, 1).equals("$") && Util.encode(order.substring(order.length() - 2)).equals("0D0A")) {
                                mOrder += order;
                                handleResult(mOrder);
                                mOrder = "";
                            } else if(order.trim().length() > 0) {
                                hideLoading();
                                ToastUtils.showShortToast(getActivity(), "序列号不合法");
                                BleManager.getInstance().disconnectAllDevice();
                            }
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

            @Override
            public void onDisConnected(boolean isActiveDisConnected, BleDevice device, BluetoothGatt gatt, int status) {

                Log.e(TAG, "连接中断");
                // The link may still report connected when the drop was not initiated locally, so
                // it is closed explicitly.
                if (BleManager.getInstance().isConnected(device)) {

                    BleManager.getInstance().disconnect(device);
                }
                hideLoading();
                isScanning = false;
                mBleDevice = null;
                isConnected = false;
                isNotify = false;
                // Every piece of session state and every timer is reset, so the next connection
                // starts clean and no timer fires against a dead link.
                mTempAdapter = null;
                readTempTimer.cancel();
                notifyTimer.cancel();
                isInterrupt = false;
                if (mTempPopup != null) {
                    mTempPopup.dismiss();
                }
                if (mPointPopup != null) {
                    mPointPopup.dismiss();
                }


                // getResources() throws IllegalStateException when the fragment is no longer
                // attached; the UI reset is skipped in that case.
                try {

                    mOutTv.setText("未连接");
                    mOutTv.setTextColor(Color.parseColor("#999999"));
                    mScanIv.setImageDrawable(getResources().getDrawable(R.drawable.ic_bluetooth_grey));
                    mScanLl.setBackground(getResources().getDrawable(R.drawable.shape_debug_scan_bg));
                    setDefaultValue();
                } catch (IllegalStateException e) {

                }

                ToastUtils.showLongToast(getActivity(), "蓝牙已断开");
            }
        });
    }
}
