/*
 * Configures one cabinet-monitoring unit over BLE. The screen scans and connects, subscribes to
 * notifications, reads every setting through a chain of "$R" request frames, lets the user edit
 * them, and writes them back through a chain of "$W" frames. Each reply arrives in
 * onCharacteristicChanged, is rebuilt from fragments when needed and passed to handleResult; its
 * accept methods and handleWriteReply parse the reply and send the next request, so each step runs
 * only when the device answers the one before. Read data lands in mUnitReadMap, and the edited
 * unit rows live in mRealMap, both keyed "1" to "n" in numeric order. returnTimer is restarted on
 * every send and cancelled on every notification, and it drops the link when a reply never comes.
 */
package com.melsaria.powermanager.fragment;

import android.Manifest;
import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import androidx.annotation.RequiresApi;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleMtuChangedCallback;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.lljjcoder.style.citylist.Toast.ToastUtils;
import com.melsaria.powermanager.R;
import com.melsaria.powermanager.adapter.BluetoothDeviceAdapter;
import com.melsaria.powermanager.adapter.DebugUnitAdapter;
import com.melsaria.powermanager.adapter.UnitPointAdapter;
import com.melsaria.powermanager.adapter.UnitTempAdapter;
import com.melsaria.powermanager.adapter.base.RvListener;
import com.melsaria.powermanager.fragment.base.BaseFragment;
import com.melsaria.powermanager.modules.vo.DebugUnitModule;
import com.melsaria.powermanager.modules.vo.UnitPointModule;
import com.melsaria.powermanager.modules.vo.UnitTempModule;
import com.melsaria.powermanager.utils.CountDownTimer;
import com.melsaria.powermanager.utils.ScreenUtils;
import com.melsaria.powermanager.utils.SharePreferenceUtil;
import com.melsaria.powermanager.utils.Util;
import com.melsaria.powermanager.view.XLayoutManager;
import com.qmuiteam.qmui.layout.QMUIFrameLayout;
import com.qmuiteam.qmui.skin.QMUISkinHelper;
import com.qmuiteam.qmui.skin.QMUISkinManager;
import com.qmuiteam.qmui.skin.QMUISkinValueBuilder;
import com.qmuiteam.qmui.util.QMUIDirection;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.util.QMUIResHelper;
import com.qmuiteam.qmui.util.QMUIViewHelper;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;
import com.qmuiteam.qmui.widget.popup.QMUIFullScreenPopup;
import com.qmuiteam.qmui.widget.popup.QMUIPopups;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;

/**
 * 调试页面
 * <p>
 * Debug screen for a device reached over BLE. Views are bound by ButterKnife, and the timers below
 * tear the connection down when a step stalls.
 * <p>
 * Settings screen for one unit reached over BLE. The runtime spinner picks the host or one of six
 * extensions, and only the host can keep the RS485, Ethernet and network switches on.
 */
public class DebugFragment extends BaseFragment {

    @BindView(R.id.content)
    NestedScrollView mContent;

    @BindView(R.id.yun_ip_et)
    EditText mYunIpEt;

    @BindView(R.id.server_ip_et)
    EditText mServerIpEt;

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

    @BindView(R.id.zigbee_et)
    EditText zigbeeEt;

    /**
     * Shows the installed-unit count taken from the "$R01" reply. Both the runtime listener and
     * disableInput keep it disabled. checkData compares the used field against the number typed
     * here, not against mCabinetInstalled itself.
     */
    @BindView(R.id.max_config_et)
    EditText mMaxConfigEt;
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
    @BindView(R.id.rs_switch)
    Switch mRsswitch;
    /**
     * RS485 slave address. acceptR8 fills it with leading zeros stripped. The "07" upload step
     * sends it two wide only while the RS485 switch is on and sends "01" otherwise. checkData
     * accepts only 1-32.
     */
    @BindView(R.id.address_et)
    EditText mAddressEt;
    @BindView(R.id.ethernet_switch)
    Switch mEthernetSwitch;
    @BindView(R.id.zigbee_code_et)
    EditText mZigbeeCodeEt;
    @BindView(R.id.client_et)
    EditText mClientEt;
    @BindView(R.id.eth_port_et)
    EditText mEthPortEt;
    @BindView(R.id.network_switch)
    Switch mNetworkSwitch;

    @BindView(R.id.zigbee_rl)
    RelativeLayout zigbeeRl;

    @BindView(R.id.zigbee_code_rl)
    RelativeLayout zigbeeCodeRl;

    @BindView(R.id.max_config_rl)
    RelativeLayout maxConfigRl;

    @BindView(R.id.device_name_rl)
    RelativeLayout deviceNameRl;

    @BindView(R.id.network_ll)
    LinearLayout networkLl;

    @BindView(R.id.network_content)
    LinearLayout networkContent;

    @BindView(R.id.ethernet_ll)
    LinearLayout ethernetLl;

    @BindView(R.id.ethernet_content)
    LinearLayout ethernetContent;

    @BindView(R.id.rs_ll)
    LinearLayout rsLl;

    @BindView(R.id.rs_content)
    LinearLayout rsContent;

    @BindView(R.id.remove_unit_tv)
    TextView removeUnitTv;
    @BindView(R.id.add_unit_tv)
    TextView addUnitTv;

    @BindView(R.id.read_signal_tv)
    TextView readSignalTv;

    @BindView(R.id.read_temp_tv)
    TextView readTempTv;

    /**
     * Scan results. While the list is visible it replaces mContent, and tapping an entry swaps
     * them back before connecting.
     */
    @BindView(R.id.devices_list)
    ListView mDevicesList;
    @BindView(R.id.scan_ll)
    LinearLayout mScanLl;
    @BindView(R.id.scan_iv)
    ImageView mScanIv;
    @BindView(R.id.device_name_et)
    EditText mDeviceNameEt;
    /**
     * Holds up to the first 20 characters of the identity frame. updateDeviceId keeps its first 12
     * as a fixed prefix and lets the user replace the rest with eight digits, so a 20-character ID
     * splits as 12 plus 8.
     */
    @BindView(R.id.id_tv)
    TextView mIdTv;
    /**
     * Position 0 is the host and 1-6 are extensions. The position is sent as the first parameter
     * digit of "$W01" and read back from index 4 of the "$R01" reply. Any position other than 0
     * makes the RS485, Ethernet and network switches turn themselves off.
     */
    @BindView(R.id.runtime_sp)
    Spinner mRuntimeSp;
    @BindView(R.id.cycle_sp)
    Spinner mCycleSp;
    @BindView(R.id.bote_sp)
    Spinner mBoteSp;
    @BindView(R.id.collect_count_sp)
    Spinner mCollectCountSp;
    @BindView(R.id.collect_sp)
    Spinner mCollectSp;
    @BindView(R.id.agreement_sp)
    Spinner mAgreementSp;
    @BindView(R.id.data_length_sp)
    Spinner mDataLengthSp;
    @BindView(R.id.verify_sp)
    Spinner mVerifySp;
    @BindView(R.id.stop_sp)
    Spinner mStopSp;

    @BindView(R.id.count_et)
    EditText mCountEt;
    @BindView(R.id.used_et)
    EditText mUsedEt;


    @BindView(R.id.used_rl)
    RelativeLayout usedRl;
    @BindView(R.id.count_rl)
    RelativeLayout countRl;

    @BindView(R.id.debug_tv)
    TextView mDebugTv;
    @BindView(R.id.read_param_tv)
    TextView mReadParamTv;
    @BindView(R.id.upload_param_tv)
    TextView mUploadParamTv;

    @BindView(R.id.unit_recycler_view)
    RecyclerView mUnitRecyclerView;
    @BindView(R.id.btn_ll)
    LinearLayout btnLl;
    @BindView(R.id.out_tv)
    TextView mOutTv;
    @BindView(R.id.title)
    TextView mTitle;
    @BindView(R.id.collect_ll)
    LinearLayout collectLL;

    private ArrayAdapter<String> runtimeAdapter;
    private ArrayAdapter<String> cycleAdapter;
    private ArrayAdapter<String> boteAdapter;
    private ArrayAdapter<String> collectCountAdapter;
    private ArrayAdapter<String> collectAdapter;
    private ArrayAdapter<String> agreementAdapter;
    private ArrayAdapter<String> dataLengthAdapter;
    private ArrayAdapter<String> verifyAdapter;
    private ArrayAdapter<String> stopAdapter;

    /**
     * Spinner positions are exchanged with the device as single digits: uploadData and the "07"
     * step write getSelectedItemPosition, while acceptR1 and acceptR8 select by the received
     * digit. The order of entries in these lists is therefore part of the frame format, and
     * inserting or reordering an entry changes what is sent and how replies are shown.
     */
    private List<String> runtimeList = new ArrayList<>();
    private List<String> cycleList = new ArrayList<>();
    private List<String> boteList = new ArrayList<>();
    private List<String> collectCountList = new ArrayList<>();
    private List<String> collectList = new ArrayList<>();
    private List<String> agreementList = new ArrayList<>();
    private List<String> dataLengthList = new ArrayList<>();
    private List<String> verifyList = new ArrayList<>();
    private List<String> stopList = new ArrayList<>();

    /**
     * True from notify success until a disconnect. While it is true, the scan button disconnects
     * and resets the form instead of scanning.
     */
    private boolean isConnected = false;

    /**
     * 蓝牙搜索
     */
    private BluetoothAdapter mBluetoothAdapter;
    private boolean isScanning;
    private BluetoothManager mBluetoothManager;
    /**
     * Counts connect attempts in the current sequence. connect increments it on every call,
     * including retries, and only onConnectSuccess puts it back to 0.
     */
    private int mRetryConnectCount;

    /**
     * Set only once notifications are enabled, and cleared on notify failure, connect failure or
     * disconnect. readByte, writeByte, the button handlers and the retry dialogs all treat null as
     * not connected and refuse to send.
     */
    private BleDevice mBleDevice;

    /**
     * Becomes true when the MTU request finishes, whether it succeeded or failed. notifyTimer
     * polls it and starts the first read only after it is set. A disconnect clears it.
     */
    private boolean isNotify;
    /**
     * Runtime position last applied. Leaving position 0 asks for confirmation and sends the
     * mode-switch frame, while moving between extensions does neither. acceptR1 copies the
     * device's reported mode into it.
     */
    private int previousRuntime = 1;

    private BluetoothDeviceAdapter mAdapter;

    /**
     * Unit total from the "$R02" reply. It is shown in mCountEt, and checkNoLength reads the field
     * rather than this value.
     */
    private int mCabinetTotal = 0;
    /**
     * Number of units in use. It comes from "$R02", from the used field or the read-map size when
     * the collect-count spinner changes, and from the add and remove buttons. handleData keeps at
     * most this many read units as rows, and the temperature chain stops at this unit.
     */
    private int mCabinetUsed = 0;

    /**
     * Installed count from characters 9-11 of the "$R01" reply. It bounds the "$R03", "$R04" and
     * "$R11" per-unit read chains, caps how many rows the add button allows, and is sent back two
     * wide in "$W01".
     */
    private int mCabinetInstalled;//安装的单元柜

    private int lastStartedRead = 0;

    /**
     * Row adapter rebuilt by initUnitLayout. Other code pushes new lists through updateData, and
     * row edits come back through the RvListener passed at construction.
     */
    private DebugUnitAdapter mUnitAdapter;
    //读取回来的单元数据
    private Map<String, DebugUnitModule> mUnitReadMap = new TreeMap<>(new Comparator<String>() {
        @Override
        public int compare(String o1, String o2) {
            int res = 1;
            try {
                int i1 = Integer.parseInt(o1);
                int i2 = Integer.parseInt(o2);
                res = i1 - i2;
            } catch (Exception e) {

            }
            return res;
        }
    });
    /**
     * Collects notification chunks that arrive without the "0D0A" terminator. A later terminated
     * chunk that does not start with "$" completes the frame, and the buffer is then emptied.
     */
    private String mOrder = "";
    /**
     * Kept so a disconnect can dismiss the point and temperature popups. A non-null mTempPopup
     * together with mTempAdapter also tells acceptRTemp to refresh the open popup instead of
     * building another one.
     */
    private QMUIFullScreenPopup mPointPopup;
    private QMUIFullScreenPopup mTempPopup;

    /**
     * Antenna-debug popup built by readSignal. A failed "$D01" or "$D03" status reply dismisses
     * it.
     */
    private QMUIFullScreenPopup popupReadSignal;

    /**
     * These nine views belong to the signal popup currently open and are rebound every time
     * readSignal builds one. The parsers check them for null, since they stay null until the popup
     * has been opened once.
     */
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
     * Temperatures from the "$R10" chain, keyed by unit number. They are cleared whenever the
     * reply for unit 1 arrives, so each round replaces the last.
     */
    private Map<String, UnitTempModule> mUnitTempMap = new TreeMap<>(new Comparator<String>() {
        @Override
        public int compare(String o1, String o2) {
            int res = 1;
            try {
                int i1 = Integer.parseInt(o1);
                int i2 = Integer.parseInt(o2);
                res = i1 - i2;
            } catch (Exception e) {

            }
            return res;
        }
    });
    private UnitPointAdapter mPointAdapter;


    //真实数据
    private Map<String, DebugUnitModule> mRealMap = new TreeMap<>(new Comparator<String>() {
        @Override
        public int compare(String o1, String o2) {
            int res = 1;
            try {
                int i1 = Integer.parseInt(o1);
                int i2 = Integer.parseInt(o2);
                res = i1 - i2;
            } catch (Exception e) {

            }
            return res;
        }
    });
    /**
     * Frequency points from the "$R11" chain, cleared when the reply for unit 1 arrives.
     */
    private Map<String, UnitPointModule> mUnitPointMap = new TreeMap<>(new Comparator<String>() {
        @Override
        public int compare(String o1, String o2) {
            int res = 1;
            try {
                int i1 = Integer.parseInt(o1);
                int i2 = Integer.parseInt(o2);
                res = i1 - i2;
            } catch (Exception e) {

            }
            return res;
        }
    });
    private UnitTempAdapter mTempAdapter;
    /**
     * At most one loading dialog exists at a time, because showLoading hides the previous one
     * before creating another.
     */
    private QMUITipDialog tipDialog;

    /**
     * True from each timed temperature re-request until acceptRTemp applies the refreshed list.
     * The popup's list consumes touches while it is true.
     */
    private boolean mIsRefreshing;

    private HashMap<String, String> statusMap;
    private boolean isReadCompleted;//读取完成
    private boolean isAcceptSignal = false;//接收天线信号
    private boolean isAcceptTemp = false;//接收当前温度

    //通知的超时监听
    private CountDownTimer notifyTimer = new CountDownTimer(10000,500) {
        @Override
        public void onTick(long millisUntilFinished) {

            // isNotify is set only in the MTU callback, so the read chain cannot start before the
            // MTU request has been answered. Cancelling here keeps sendInitData from running again
            // on later ticks.
            if(isNotify) {
                hideLoading();

                sendInitData();
                notifyTimer.cancel();

            }
        }

        @Override
        public void onFinish() {
            // Reached when isNotify never became true in time. Every device is disconnected and
            // BleManager destroyed, and onDisConnected then resets the screen.
            hideLoading();

            BleManager.getInstance().disconnectAllDevice();
            BleManager.getInstance().destroy();

        }
    };

    //设置数据返回的超时监听
    private CountDownTimer returnTimer = new CountDownTimer(20000,20000) {
        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            // A device that stays silent ends the session: loading is hidden and every connection
            // is dropped.
            hideLoading();

            BleManager.getInstance().disconnectAllDevice();
            BleManager.getInstance().destroy();

        }
    };
    private boolean isInterrupt;

    //定时读取温度
    private CountDownTimer readTempTimer = new CountDownTimer(50000000,5000) {
        @Override
        public void onTick(long l) {
            // Marks a refresh in progress so the popup list swallows touches until acceptRTemp
            // applies the new values.
            mIsRefreshing = true;
            readByte("$R1001&");
        }

        @Override
        public void onFinish() {
            BleManager.getInstance().disconnectAllDevice();
            BleManager.getInstance().destroy();
        }
    };
    /**
     * Defaults to 4. It is replaced by the character at index 10 of an identity frame when that
     * character is a digit.
     */
    private int mCabinetType = 4;
    private int currentSelectSignal = 0;


    /**
     * Fills the spinner lists, wires every input listener, looks up the Bluetooth adapter and
     * prepares the device list. No device traffic happens here; the first frame is sent only after
     * a connection and an identity frame.
     */
    @Override
    protected void initData() {
        runtimeList.add("主机");
        runtimeList.add("扩展1");
        runtimeList.add("扩展2");
        runtimeList.add("扩展3");
        runtimeList.add("扩展4");
        runtimeList.add("扩展5");
        runtimeList.add("扩展6");
        cycleList.add("15秒");
        cycleList.add("30秒");
        cycleList.add("1分钟");
        cycleList.add("5分钟");
        cycleList.add("10分钟");
        cycleList.add("20分钟");
        cycleList.add("30分钟");
        cycleList.add("1小时");
        boteList.add("9600");
        boteList.add("19200");
        boteList.add("38400");
        boteList.add("57600");
        boteList.add("115200");
        collectCountList.add("单独配置");
        collectCountList.add("透传配置");
        collectList.add("RS485");
        collectList.add("Zigbee");
        agreementList.add("Modbus协议");
        agreementList.add("IEC104规约");
        dataLengthList.add("7");
        dataLengthList.add("8");
        verifyList.add("None");
        verifyList.add("Even");
        verifyList.add("Odd");
        stopList.add("1");
        stopList.add("2");
        statusMap = new HashMap<>();
        statusMap.put("0", "信号弱");
        statusMap.put("1", "正常");
        statusMap.put("2", "信号强");

        runtimeAdapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_item_layout, runtimeList);
        cycleAdapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_item_layout, cycleList);
        boteAdapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_item_layout, boteList);
        collectCountAdapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_item_layout, collectCountList);
        collectAdapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_item_layout, collectList);
        agreementAdapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_item_layout, agreementList);
        dataLengthAdapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_item_layout, dataLengthList);
        verifyAdapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_item_layout, verifyList);
        stopAdapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_item_layout, stopList);

        runtimeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        cycleAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        boteAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        collectCountAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        collectAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        agreementAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        dataLengthAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        verifyAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        stopAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        mRuntimeSp.setAdapter(runtimeAdapter);
        mCycleSp.setAdapter(cycleAdapter);
        // Position 1 is the second cycle entry, the same default that setDefaultValue restores.
        mCycleSp.setSelection(1);
        mBoteSp.setAdapter(boteAdapter);
        mCollectCountSp.setAdapter(collectCountAdapter);
        mAgreementSp.setAdapter(agreementAdapter);
        mCollectSp.setAdapter(collectAdapter);
        mDataLengthSp.setAdapter(dataLengthAdapter);
        // Position 1 is the "8" entry, matching setDefaultValue.
        mDataLengthSp.setSelection(1);
        mVerifySp.setAdapter(verifyAdapter);
        mStopSp.setAdapter(stopAdapter);

        // Serial settings stay locked until the RS485 switch is turned on
        mBoteSp.setEnabled(false);
        mDataLengthSp.setEnabled(false);
        mVerifySp.setEnabled(false);
        mStopSp.setEnabled(false);

        // Position 0 (host) reopens every host-only field and presets the cloud address, port and
        // RS485 address. Positions 1-6 lock those fields through disableInput and rebuild the rows
        // from an emptied read map. The six extension cases differ only in the value stored in
        // previousRuntime.
        mRuntimeSp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        // isReadCompleted is false while the read chain runs and true after
                        // acceptR8. A selection made during a read therefore does not wipe fields
                        // the chain is still filling, while a later user change resets the form.
                        if (isReadCompleted) {
                            setDefaultValue();
                        }
                        mCycleSp.setEnabled(true);
                        mDeviceNameEt.setEnabled(true);
                        mAgreementSp.setEnabled(true);
                        mCountEt.setEnabled(true);
                        mRsswitch.setEnabled(true);
                        mEthernetSwitch.setEnabled(true);
                        mNetworkSwitch.setEnabled(true);
                        // Unchecking runs the switch listeners, which hide their sections and lock
                        // their fields.
                        mRsswitch.setChecked(false);
                        mEthernetSwitch.setChecked(false);
                        mNetworkSwitch.setChecked(false);
                        mUsedEt.setEnabled(true);
                        mMaxConfigEt.setEnabled(false);
                        // Host mode offers two collect-count entries, while disableInput leaves
                        // only the first. A new adapter is set so the spinner shows the list that
                        // was changed in place.
                        collectCountList.clear();
                        collectCountList.add("单独配置");
                        collectCountList.add("透传配置");
                        collectCountAdapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_item_layout, collectCountList);
                        collectCountAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        mCollectCountSp.setAdapter(collectCountAdapter);
                        // Every switch to host presets these three fields. Values from the "$R07"
                        // and "$R08" replies replace them when those replies are parsed.
                        mYunIpEt.setText("203.0.113.10");
                        mNetworkPortEt.setText("6001");
                        mAddressEt.setText("1");
                        mDataLengthSp.setSelection(1);
                        collectLL.setVisibility(View.VISIBLE);
                        previousRuntime = 0;
                        deviceNameRl.setVisibility(View.VISIBLE);
                        countRl.setVisibility(View.VISIBLE);
                        maxConfigRl.setVisibility(View.VISIBLE);
                        usedRl.setVisibility(View.VISIBLE);
                        btnLl.setVisibility(View.VISIBLE);
                        ethernetLl.setVisibility(View.VISIBLE);
                        networkLl.setVisibility(View.VISIBLE);
                        rsLl.setVisibility(View.VISIBLE);
                        break;
                    case 1:
                        // Leaving the host needs confirmation. Cancel puts the spinner back on
                        // position 0, which runs case 0 again. Confirm sends "$W10&"; its "10"
                        // acknowledgement with status 0 makes handleWriteReply hide loading and
                        // restart the full read from "$R01".
                        if (previousRuntime == 0) {
                            new QMUIDialog.MessageDialogBuilder(getActivity())
                                    .setTitle("提示")
                                    .setMessage("确定要切换到扩展吗？")
                                    .addAction("取消", new QMUIDialogAction.ActionListener() {
                                        @Override
                                        public void onClick(QMUIDialog dialog, int index) {
                                            dialog.dismiss();
                                            mRuntimeSp.setSelection(0);
                                        }
                                    })
                                    .addAction("确定", new QMUIDialogAction.ActionListener() {
                                        @Override
                                        public void onClick(QMUIDialog dialog, int index) {
                                            dialog.dismiss();
                                            // The frame goes out first, and the local layout
                                            // switch below happens at once without waiting for the
                                            // acknowledgement.
                                            writeByte("$W10&");
                                            previousRuntime = 1;
                                            if (isReadCompleted) {
                                                setDefaultValue();
                                            }
                                            disableInput();
                                            // Read data belongs to the previous mode, so it is
                                            // dropped. initUnitLayout then rebuilds rows from the
                                            // empty map and shows none.
                                            mUnitReadMap.clear();
                                            initUnitLayout();
                                        }
                                    }).show();
                        } else {
                            // Already on an extension: switch between extensions without asking or
                            // sending anything.
                            previousRuntime = 1;
                            if (isReadCompleted) {
                                setDefaultValue();
                            }
                            disableInput();
                            mUnitReadMap.clear();
                            initUnitLayout();
                        }
                        break;
                    // Same as case 1, recording 2 as the previous runtime.
                    case 2:
                        if (previousRuntime == 0) {
                            new QMUIDialog.MessageDialogBuilder(getActivity())
                                    .setTitle("提示")
                                    .setMessage("确定要切换到扩展吗？")
                                    .addAction("取消", new QMUIDialogAction.ActionListener() {
                                        @Override
                                        public void onClick(QMUIDialog dialog, int index) {
                                            dialog.dismiss();
                                            mRuntimeSp.setSelection(0);
                                        }
                                    })
                                    .addAction("确定", new QMUIDialogAction.ActionListener() {
                                        @Override
                                        public void onClick(QMUIDialog dialog, int index) {
                                            dialog.dismiss();
                                            writeByte("$W10&");
                                            previousRuntime = 2;
                                            if (isReadCompleted) {
                                                setDefaultValue();
                                            }
                                            disableInput();
                                            mUnitReadMap.clear();
                                            initUnitLayout();
                                        }
                                    }).show();
                        } else {
                            previousRuntime = 2;
                            if (isReadCompleted) {
                                setDefaultValue();
                            }
                            disableInput();
                            mUnitReadMap.clear();
                            initUnitLayout();
                        }
                        break;
                    // Same as case 1, recording 3 as the previous runtime.
                    case 3:
                        if (previousRuntime == 0) {
                            new QMUIDialog.MessageDialogBuilder(getActivity())
                                    .setTitle("提示")
                                    .setMessage("确定要切换到扩展吗？")
                                    .addAction("取消", new QMUIDialogAction.ActionListener() {
                                        @Override
                                        public void onClick(QMUIDialog dialog, int index) {
                                            dialog.dismiss();
                                            mRuntimeSp.setSelection(0);
                                        }
                                    })
                                    .addAction("确定", new QMUIDialogAction.ActionListener() {
                                        @Override
                                        public void onClick(QMUIDialog dialog, int index) {
                                            dialog.dismiss();
                                            writeByte("$W10&");
                                            previousRuntime = 3;
                                            if (isReadCompleted) {
                                                setDefaultValue();
                                            }
                                            disableInput();
                                            mUnitReadMap.clear();
                                            initUnitLayout();
                                        }
                                    }).show();
                        } else {
                            previousRuntime = 3;
                            if (isReadCompleted) {
                                setDefaultValue();
                            }
                            disableInput();
                            mUnitReadMap.clear();
                            initUnitLayout();
                        }
                        break;
                    // Same as case 1, recording 4 as the previous runtime.
                    case 4:
                        if (previousRuntime == 0) {
                            new QMUIDialog.MessageDialogBuilder(getActivity())
                                    .setTitle("提示")
                                    .setMessage("确定要切换到扩展吗？")
                                    .addAction("取消", new QMUIDialogAction.ActionListener() {
                                        @Override
                                        public void onClick(QMUIDialog dialog, int index) {
                                            dialog.dismiss();
                                            mRuntimeSp.setSelection(0);
                                        }
                                    })
                                    .addAction("确定", new QMUIDialogAction.ActionListener() {
                                        @Override
                                        public void onClick(QMUIDialog dialog, int index) {
                                            dialog.dismiss();
                                            writeByte("$W10&");
                                            previousRuntime = 4;
                                            if (isReadCompleted) {
                                                setDefaultValue();
                                            }
                                            disableInput();
                                            mUnitReadMap.clear();
                                            initUnitLayout();
                                        }
                                    }).show();
                        } else {
                            previousRuntime = 4;
                            if (isReadCompleted) {
                                setDefaultValue();
                            }
                            disableInput();
                            mUnitReadMap.clear();
                            initUnitLayout();
                        }
                        break;
                    // Same as case 1, recording 5 as the previous runtime.
                    case 5:
                        if (previousRuntime == 0) {
                            new QMUIDialog.MessageDialogBuilder(getActivity())
                                    .setTitle("提示")
                                    .setMessage("确定要切换到扩展吗？")
                                    .addAction("取消", new QMUIDialogAction.ActionListener() {
                                        @Override
                                        public void onClick(QMUIDialog dialog, int index) {
                                            dialog.dismiss();
                                            mRuntimeSp.setSelection(0);
                                        }
                                    })
                                    .addAction("确定", new QMUIDialogAction.ActionListener() {
                                        @Override
                                        public void onClick(QMUIDialog dialog, int index) {
                                            dialog.dismiss();
                                            writeByte("$W10&");
                                            previousRuntime = 5;
                                            if (isReadCompleted) {
                                                setDefaultValue();
                                            }
                                            disableInput();
                                            mUnitReadMap.clear();
                                            initUnitLayout();
                                        }
                                    }).show();
                        } else {
                            previousRuntime = 5;
                            if (isReadCompleted) {
                                setDefaultValue();
                            }
                            disableInput();
                            mUnitReadMap.clear();
                            initUnitLayout();
                        }
                        break;
                    // Same as case 1, recording 6 as the previous runtime.
                    case 6:
                        if (previousRuntime == 0) {
                            new QMUIDialog.MessageDialogBuilder(getActivity())
                                    .setTitle("提示")
                                    .setMessage("确定要切换到扩展吗？")
                                    .addAction("取消", new QMUIDialogAction.ActionListener() {
                                        @Override
                                        public void onClick(QMUIDialog dialog, int index) {
                                            dialog.dismiss();
                                            mRuntimeSp.setSelection(0);
                                        }
                                    })
                                    .addAction("确定", new QMUIDialogAction.ActionListener() {
                                        @Override
                                        public void onClick(QMUIDialog dialog, int index) {
                                            dialog.dismiss();
                                            writeByte("$W10&");
                                            previousRuntime = 6;
                                            if (isReadCompleted) {
                                                setDefaultValue();
                                            }
                                            disableInput();
                                            mUnitReadMap.clear();
                                            initUnitLayout();
                                        }
                                    }).show();
                        } else {
                            previousRuntime = 6;
                            if (isReadCompleted) {
                                setDefaultValue();
                            }
                            disableInput();
                            mUnitReadMap.clear();
                            initUnitLayout();
                        }
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Position 0 takes the in-use count from the used field and leaves the count unchanged if
        // the field is not a number. Position 1 uses the number of units read from the device. The
        // count only matters when handleData next rebuilds the rows.
        mCollectCountSp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        try {
                            mCabinetUsed = Integer.parseInt(mUsedEt.getText().toString().trim());
                        } catch (Exception e) {
                        }
                        break;
                    case 1:
                        mCabinetUsed = mUnitReadMap.size();
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // The Zigbee code and channel fields exist only for the Zigbee collector (position 1).
        // Choosing RS485 hides and locks them, but their text stays and is still sent in "$W01".
        mCollectSp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    mZigbeeCodeEt.setEnabled(false);
                    zigbeeEt.setEnabled(false);
                    zigbeeCodeRl.setVisibility(View.GONE);
                    zigbeeRl.setVisibility(View.GONE);
                } else {
                    zigbeeCodeRl.setVisibility(View.VISIBLE);
                    zigbeeRl.setVisibility(View.VISIBLE);
                    mZigbeeCodeEt.setEnabled(true);
                    zigbeeEt.setEnabled(true);
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // The RS485 section opens only on the host. On an extension the switch is turned straight
        // back off, which runs this listener again with false and locks the fields.
        mRsswitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    rsContent.setVisibility(View.VISIBLE);
                    mBoteSp.setEnabled(true);
                    mDataLengthSp.setEnabled(true);
                    mVerifySp.setEnabled(true);
                    mStopSp.setEnabled(true);
                    mAddressEt.setEnabled(true);
                    if (mRuntimeSp.getSelectedItemPosition() != 0) {
                        rsContent.setVisibility(View.GONE);
                        mRsswitch.setChecked(false);
                        mBoteSp.setEnabled(false);
                        mDataLengthSp.setEnabled(false);
                        mVerifySp.setEnabled(false);
                        mStopSp.setEnabled(false);
                        mAddressEt.setEnabled(false);
                    }
                } else {
                    rsContent.setVisibility(View.GONE);
                    mBoteSp.setEnabled(false);
                    mDataLengthSp.setEnabled(false);
                    mVerifySp.setEnabled(false);
                    mStopSp.setEnabled(false);
                    mAddressEt.setEnabled(false);
                }
            }
        });

        // Same host-only rule for Ethernet. The fields also switch between a white background when
        // editable and the theme background when locked.
        mEthernetSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    ethernetContent.setVisibility(View.VISIBLE);
                    mServerIpEt.setBackgroundColor(Color.WHITE);
                    mEthPortEt.setBackgroundColor(Color.WHITE);
                    mClientEt.setBackgroundColor(Color.WHITE);
                    mServerIpEt.setEnabled(true);
                    mEthPortEt.setEnabled(true);
                    mClientEt.setEnabled(true);
                    if (mRuntimeSp.getSelectedItemPosition() != 0) {
                        mEthernetSwitch.setChecked(false);
                        ethernetContent.setVisibility(View.GONE);
                        mServerIpEt.setBackgroundColor(getResources().getColor(R.color.background));
                        mEthPortEt.setBackgroundColor(getResources().getColor(R.color.background));
                        mClientEt.setBackgroundColor(getResources().getColor(R.color.background));
                        mServerIpEt.setEnabled(false);
                        mEthPortEt.setEnabled(false);
                        mClientEt.setEnabled(false);
                    }
                } else {
                    ethernetContent.setVisibility(View.GONE);
                    mServerIpEt.setBackgroundColor(getResources().getColor(R.color.background));
                    mEthPortEt.setBackgroundColor(getResources().getColor(R.color.background));
                    mClientEt.setBackgroundColor(getResources().getColor(R.color.background));
                    mServerIpEt.setEnabled(false);
                    mEthPortEt.setEnabled(false);
                    mClientEt.setEnabled(false);
                }
            }
        });

        // Same host-only rule for the 4G network section. Turning it off also turns off all five
        // SMS switches, and checkData checks SMS numbers only while this switch is on.
        mNetworkSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    networkContent.setVisibility(View.VISIBLE);
                    mYunIpEt.setBackgroundColor(Color.WHITE);
                    mNetworkPortEt.setBackgroundColor(Color.WHITE);
                    mYunIpEt.setEnabled(true);
                    mNetworkPortEt.setEnabled(true);
                    if (mRuntimeSp.getSelectedItemPosition() != 0) {
                        mNetworkSwitch.setChecked(false);
                        networkContent.setVisibility(View.GONE);
                        mYunIpEt.setBackgroundColor(getResources().getColor(R.color.background));
                        mNetworkPortEt.setBackgroundColor(getResources().getColor(R.color.background));
                        mYunIpEt.setEnabled(false);
                        mNetworkPortEt.setEnabled(false);
                        mSms1Switch.setChecked(false);
                        mSms2Switch.setChecked(false);
                        mSms3Switch.setChecked(false);
                        mSms4Switch.setChecked(false);
                        mSms5Switch.setChecked(false);
                    }
                } else {
                    networkContent.setVisibility(View.GONE);
                    mYunIpEt.setBackgroundColor(getResources().getColor(R.color.background));
                    mNetworkPortEt.setBackgroundColor(getResources().getColor(R.color.background));
                    mYunIpEt.setEnabled(false);
                    mNetworkPortEt.setEnabled(false);
                    mSms1Switch.setChecked(false);
                    mSms2Switch.setChecked(false);
                    mSms3Switch.setChecked(false);
                    mSms4Switch.setChecked(false);
                    mSms5Switch.setChecked(false);
                }
            }
        });

        // Each SMS switch enables its number field, focuses it and sets the hint. Turning the
        // switch off only locks the field and keeps its text.
        mSms1Switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mSms1Et.setBackgroundColor(Color.WHITE);
                    mSms1Et.setEnabled(true);
                    mSms1Et.requestFocus();
                    mSms1Et.setHint("请输入手机号");
                } else {
                    mSms1Et.setEnabled(false);
                }
            }
        });

        mSms2Switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mSms2Et.setBackgroundColor(Color.WHITE);
                    mSms2Et.setEnabled(true);
                    mSms2Et.requestFocus();
                    mSms2Et.setHint("请输入手机号");
                } else {
                    mSms2Et.setEnabled(false);
                }
            }
        });

        mSms3Switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mSms3Et.setBackgroundColor(Color.WHITE);
                    mSms3Et.setEnabled(true);
                    mSms3Et.requestFocus();
                    mSms3Et.setHint("请输入手机号");
                } else {
                    mSms3Et.setEnabled(false);
                }
            }
        });

        mSms4Switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mSms4Et.setBackgroundColor(Color.WHITE);
                    mSms4Et.setEnabled(true);
                    mSms4Et.requestFocus();
                    mSms4Et.setHint("请输入手机号");
                } else {
                    mSms4Et.setEnabled(false);
                }
            }
        });

        mSms5Switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mSms5Et.setBackgroundColor(Color.WHITE);
                    mSms5Et.setEnabled(true);
                    mSms5Et.requestFocus();
                    mSms5Et.setHint("请输入手机号");
                } else {
                    mSms5Et.setEnabled(false);
                }
            }
        });

        // Only looks up the system adapter. scan checks it for null and for the enabled state
        // before scanning.
        initBlueTooth();
        mAdapter = new BluetoothDeviceAdapter(getActivity());
        mDevicesList.setAdapter(mAdapter);

        // The list is hidden and the settings shown before the connection result is known; the
        // connect callbacks report progress in mOutTv.
        mDevicesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mAdapter.getDevices() != null) {
                    BleDevice bleDevice = mAdapter.getDevices().get(position);
                    mDevicesList.setVisibility(View.GONE);
                    mContent.setVisibility(View.VISIBLE);
                    connect(bleDevice);
                }
            }
        });

        // Warns when the typed count exceeds the installed count but does not stop the edit.
        // checkData enforces the limit at upload against mMaxConfigEt.
        mUsedEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(s.toString())) {
                    if (Integer.parseInt(s.toString()) > mCabinetInstalled) {
                        ToastUtils.showLongToast(getActivity(), "启用数不能大于可配置数");
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }
    /**
     * Rebuilds the unit rows. handleData recomputes mRealMap from the read data, and the adapter
     * gets the rows in key order with a listener that writes edits back into mRealMap. It is
     * called after the read chain, after a runtime change, and from no other path.
     */
    private void initUnitLayout()
    {
        // The list sits inside the NestedScrollView, so its own nested scrolling and focus are
        // turned off.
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
                // Before the dialog opens, the text of every attached row is copied into mRealMap,
                // so refreshing the adapter after the code change keeps what was typed. Child view
                // i is taken to show key i + 1.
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
                                    // A 5-character code is accepted as is. Any other length must
                                    // end with A, B or C, so "12A" passes and "12345X" fails. An
                                    // empty entry was already refused above.
                                    if (text.length() != 5) {
                                        if (!checkUpdateCode(text)) {
                                            ToastUtils.showShortToast(getActivity(), "输入编码不合规");
                                            return;
                                        }
                                    }
                                    dialog.dismiss();
                                    // Only a numeric row key updates the local row; the frame
                                    // below is sent either way.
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
                                    // Loading stays up until the "05" acknowledgement, which
                                    // either confirms the change or rebuilds the rows from the
                                    // last read.
                                    showLoading("频点配置中~");
                                    // The unit number goes through Util.formatNumber with width 2,
                                    // followed by the module letter and the new code. Row 3,
                                    // module "B" and code "1234B" give "$W0503B1234B&" when the
                                    // number is formatted as "03".
                                    writeByte("$W05" + Util.formatNumber(position, 2) + tempPosition + text + "&");
                                }
                            }
                        })
                        .show();
            }

            @Override
            public void openConfig(String position, View openArrowIv, View view) {

                // Opens the enable and show-local switches for one row. Changes go straight into
                // mRealMap and reach the device only with the next full upload.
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
                // The popup's switches start from the stored config. Their listeners are attached
                // after the popup is shown, so this initial setChecked does not run them.
                final DebugUnitModule unitModule = mRealMap.get(position);
                if (unitModule != null) {
                    DebugUnitModule.ConfigModule configModule = unitModule.getConfigModule();
                    if (configModule != null) {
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
                            // Disabling closes the popup and collapses the row to its own enable
                            // switch, sliding the content out from left to right and resetting the
                            // arrow icon.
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

            // Called by the adapter when a row's own enable switch changes. A row without a config
            // is left as it is.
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

            // Called by the adapter with a row's edited fields. A key missing from mRealMap is
            // ignored.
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
        // Vertical scrolling is disabled so the outer NestedScrollView scrolls the rows.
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
     * Rebuilds mRealMap from mUnitReadMap, keeping keys from 1 up to mCabinetUsed. With five units
     * read and mCabinetUsed at 3, keys 1-3 are copied and keys 4-5 are left out. A key the read
     * did not produce is stored with a null value.
     */
    private void handleData() {

        mRealMap.clear();
        for (int i = 1; i <= mUnitReadMap.size(); i++) {
            if (i <= mCabinetUsed) {
                mRealMap.put(String.valueOf(i), mUnitReadMap.get(String.valueOf(i)));
            }
        }
    }
    /**
     * Connects through fastble and wires the whole session. On success it enables notifications,
     * asks for a 512-byte MTU, and routes every notification through the shape checks below into
     * handleResult.
     */
    private void connect(final BleDevice bleDevice) {

        // Starting from 0, the first failure finds 1 and retries, and so on until the ninth
        // failure finds 9 and gives up. A device therefore gets nine attempts.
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

                    // Retries are used up: loading is hidden, the device reference is dropped and
                    // BleManager is torn down.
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
                // Notify and write use the same service and characteristic UUIDs, so replies come
                // back on the characteristic that commands are written to.
                BleManager.getInstance().notify(bleDevice, "0000FFE0-0000-1000-8000-00805F9B34FB", "0000FFE1-0000-1000-8000-00805F9B34FB", new BleNotifyCallback() {
                    @Override
                    public void onNotifySuccess() {
                        Log.e(TAG, "通知操作成功");
                        // The device is stored only once notifications work, so any send before
                        // this point is refused as not connected.
                        mBleDevice = bleDevice;
                        hideLoading();
                        mOutTv.setText("已连接");
                        mOutTv.setTextColor(Color.parseColor("#A8E446"));
                        mScanIv.setImageDrawable(getResources().getDrawable(R.drawable.ic_bluetooth_green));
                        mScanLl.setBackground(getResources().getDrawable(R.drawable.shape_debug_scan_connected_bg));
                        isConnected = true;
                        // This loading dialog stays up until notifyTimer sees isNotify and calls
                        // sendInitData, which replaces it with its own.
                        showLoading("设备上电自检及状态适配中");
                        // Either outcome marks notify setup done. A failed MTU change leaves the
                        // default size, and the session continues.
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

                    // Routes each chunk by its shape: identity frame, complete "$" frame,
                    // unterminated fragment, terminated tail of a fragmented frame, or anything
                    // else that is not blank, which is reported as an invalid serial and
                    // disconnects.
                    @Override
                    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                    public void onCharacteristicChanged(byte[] data) {

                        try {
                            // Chunks are decoded as GBK, the same charset writeByte uses.
                            String order = new String(data, "gbk");
                            Log.e(TAG, "通知数据： " + order + "     长度：" + order.length());

                            // Any chunk counts as a reply, so the silence timer stops even on a
                            // fragment.
                            returnTimer.cancel();
                            Log.e("测试","定时器取消");
                            // Identity frame: it starts with "UW", and its last two characters,
                            // passed through Util.encode, equal "0D0A". The first 20 characters
                            // (or fewer in a short frame) are shown as the ID.
                            if (order.length() > 2 && order.substring(0, 2).equalsIgnoreCase("UW") && Util.encode(order.substring(order.length() - 2)).equals("0D0A")) {

                                mIdTv.setText(order.substring(0, Math.min(20, order.length())));
                                if (order.length() > 10 && Util.isInteger(order.substring(10, 11))) {
                                    mCabinetType = Integer.parseInt(order.substring(10, 11));
                                }
                                // The read chain waits for this: notifyTimer now polls isNotify
                                // and calls sendInitData.
                                notifyTimer.start();
                            } else if (order.length() > 3 && order.substring(0, 1).equals("$") && Util.encode(order.substring(order.length() - 2)).equals("0D0A")) {
                                // The skipped frames are "$R" frames of 7 or 9 characters. These
                                // match the lengths of this class's own read commands with "\r\n"
                                // added, such as "$R01&" (7) or "$R0301&" (9).
                                if (!(order.substring(0, 2).equals("$R") && (order.length() == 7 || order.length() == 9))) {

                                    handleResult(order);
                                }
                            } else if(order.length() > 2 && !Util.encode(order.substring(order.length() - 2)).equals("0D0A")) {
                                // A chunk without the terminator is buffered; a frame split across
                                // several notifications arrives this way.
                                mOrder += order;
                            }else if (order.length() > 2 && !order.substring(0, 1).equals("$") && Util.encode(order.substring(order.length() - 2)).equals("0D0A")) {
                                // A terminated chunk that does not start with "$" closes the
                                // buffered frame, which is parsed whole before the buffer is
                                // emptied.
                                mOrder += order;
                                handleResult(mOrder);
                                mOrder = "";
                            } else if(order.trim().length() > 0) {
                                // Reached only by chunks of one or two characters, or by a
                                // three-character "$" chunk ending in the terminator.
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

            // Resets all session state whatever caused the drop. Timers, popups and flags are
            // cleared so the next connection starts clean, and the form returns to its defaults.
            @Override
            public void onDisConnected(boolean isActiveDisConnected, BleDevice device, BluetoothGatt gatt, int status) {

                Log.e(TAG, "连接中断");
                if (BleManager.getInstance().isConnected(device)) {

                    BleManager.getInstance().disconnect(device);
                }
                hideLoading();
                isScanning = false;
                mBleDevice = null;
                isConnected = false;
                isNotify = false;
                // Dropping the adapter makes the next temperature read build a new popup instead
                // of refreshing a dismissed one.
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


                // getResources throws IllegalStateException once the fragment is detached. In that
                // case the UI reset is skipped, and the callback still reaches the toast.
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

    /**
     * Restores the form's default values and clears the edited rows. Unchecking the switches also
     * runs their listeners, which lock their sections. It is called on disconnect, when the scan
     * button disconnects, and on a runtime change after a completed read.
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
     * Sets up the extension layout. Host-only fields are locked and hidden, the three link
     * switches forced off, and the collect-count spinner cut to its first entry, so uploadData
     * sends 0 for it.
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
     * Starts the read chain with "$R01". Both unit maps are cleared first, so no unit from an
     * earlier read survives. Callers are notifyTimer, the identity branch of handleResult, the
     * read button, promptReread and the "10" acknowledgement.
     */
    private void sendInitData() {
        showLoading("数据读取中~");
        mUnitReadMap.clear();
        mRealMap.clear();
        readByte("$R01&");
    }

    /**
     * Dispatches one complete frame. It checks, in turn, the "UW" prefix, the four-character
     * command, the "$W" header and the "$FF" prefix, and each parser sends the next request of its
     * chain.
     */
    private void handleResult(String str) {
        Log.e("log", str);
        // A "UW" reply carries the ID. It shows the first 20 characters (or fewer in a short
        // reply), takes the cabinet type from index 10, and then starts the "$R01" read sequence.
        String header = str.substring(0, 2);
        if (header.equalsIgnoreCase("UW")) {
            hideLoading();
            mIdTv.setText(str.substring(0, Math.min(20, str.length())));
            if (str.length() > 10 && Util.isInteger(str.substring(10, 11))) {
                mCabinetType = Integer.parseInt(str.substring(10, 11));
            }
            sendInitData();
        }

        // Every frame check needs the full frame length and '&' third from the end, with two
        // characters after it. For example, a 19-character "$R01" frame has '&' at index 16. A
        // frame of the wrong shape goes to promptReread with a label for that read.
        switch (str.substring(0, Math.min(4, str.length()))) {
            // Length 19 is "$R01", twelve parameter characters, '&' and the two terminator
            // characters; acceptR1 then reads the fields by fixed index.
            case "$R01":
                // Cleared on every "$R01" reply and set again by acceptR8 at the end of the chain,
                // so runtime changes made during a read do not reset the form.
                isReadCompleted = false;
                if (str.length() == 19 && str.substring(str.length() - 3, str.length() - 2).equals("&")) {
                    acceptR1(str);
                } else {
                    promptReread("读取主从、采样周期等");
                }
                break;
            // 61 is "$R02" (4), the name field counted as 50 by Util.getStringLength, two 2-digit
            // counts, '&' and the terminator.
            case "$R02":
                if (Util.getStringLength(str) == 61 && str.substring(str.length() - 3, str.length() - 2).equals("&")) {
                    acceptR2(str);
                } else {
                    promptReread("读取站名、容量等");
                }
                break;
            // 44 is "$R03", a 2-digit unit number, 14-wide model and number, a 3-digit maximum
            // temperature, the enable and show-local digits, a 2-digit serial, '&' and the
            // terminator.
            case "$R03":
                if (Util.getStringLength(str) == 44 && str.substring(str.length() - 3, str.length() - 2).equals("&")) {
                    acceptR3(str);
                } else {
                    promptReread("读取柜子");
                }
                break;
            // 24 is "$R04", a 2-digit unit number, three 5-character module codes, '&' and the
            // terminator.
            case "$R04":
                if (str.length() == 24 && str.substring(str.length() - 3, str.length() - 2).equals("&")) {
                    acceptR4(str);
                } else {
                    promptReread("读取编码");
                }
                break;
            // 37 is "$R06", a flag digit, a 12-digit server IP, a 5-digit port, a 12-digit client
            // IP, '&' and the terminator.
            case "$R06":
                if (str.length() == 37 && str.substring(str.length() - 3, str.length() - 2).equals("&")) {
                    acceptR6(str);
                } else {
                    promptReread("读取网口");
                }
                break;
            // 25 is "$R07", a flag digit, a 12-digit IP, a 5-digit port, '&' and the terminator.
            case "$R07":
                if (str.length() == 25 && str.substring(str.length() - 3, str.length() - 2).equals("&")) {
                    acceptR7(str);
                } else {
                    promptReread("读取4G");
                }
                break;
            // 14 is "$R08", five setting digits, a 2-digit address, '&' and the terminator.
            case "$R08":
                if (str.length() == 14 && str.substring(str.length() - 3, str.length() - 2).equals("&")) {
                    acceptR8(str);
                } else {
                    promptReread("读取485");
                }
                break;
            // Temperature replies are parsed only while isInterrupt is set by the read-temperature
            // confirmation, so late or timed replies after the popup closes are ignored. 24 is
            // "$R10", a 2-digit unit, three 5-character readings, '&' and the terminator.
            case "$R10":
                if (isInterrupt) {
                    if (str.length() == 24 && str.substring(str.length() - 3, str.length() - 2).equals("&")) {
                        acceptRTemp(str);
                    } else
                        promptReread("读取温度");
                }
                break;
            // 42 is "$R11", a 2-digit unit, three pairs of a 5-character code and a 6-digit point,
            // '&' and the terminator.
            case "$R11":
                if (str.length() == 42 && str.substring(str.length() - 3, str.length() - 2).equals("&")) {
                    acceptRPoint(str);
                } else {
                    promptReread("读取频点");
                }
                break;
            // 19 is "$R12", twelve data characters of which the first three are the point, '&' and
            // the terminator. The "$W12" frame sent from the dialog has the same shape.
            case "$R12":
                if (str.length() == 19 && str.substring(str.length() - 3, str.length() - 2).equals("&")) {
                    acceptCenterPoint(str);
                } else {
                    promptReread("读取中心频点");
                }
                break;
            // A 31-character reply carries three 6-digit points, each with a 2-digit signal, and
            // is shown only while isAcceptSignal is set by the start button. An 8-character reply
            // is a status, and a non-zero digit at index 4 closes the signal popup.
            case "$D01":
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
            // The status digit at index 4 is 0 for saved and 1 for failed; any other digit shows
            // nothing.
            case "$D02":
                if ((str.length() == 8 || str.length() == 10) && str.substring(str.length() - 3, str.length() - 2).equals("&")) {
                    String result = str.substring(4, 5);
                    if (Util.isInteger(result) && Integer.parseInt(result) == 0) {
                        Util.showShortToast("保存成功");
                    } else if (Util.isInteger(result) && Integer.parseInt(result) == 1) {
                        Util.showShortToast("保存失败");
                    }
                }
                break;
            // A 22-character reply carries three 5-character temperatures and is shown only while
            // isAcceptTemp is set. An 8-character reply with a non-zero status closes the signal
            // popup.
            case "$D03":
                if (str.length() == 22 && str.substring(str.length() - 3, str.length() - 2).equals("&") && isAcceptTemp) {
                    // Three 5-character temperature fields at 4-9, 9-14 and 14-19 lose their
                    // leading zeros. For example, "023.5" becomes "23.5", and "000.5" becomes
                    // ".5", which is then given back its "0".
                    String tempA = str.substring(4, 9).replaceFirst("^0*", "");//去掉前导0
                    String tempB = str.substring(9, 14).replaceFirst("^0*", "");
                    String tempC = str.substring(14, 19).replaceFirst("^0*", "");
                    if (tempA.startsWith("."))
                        tempA = "0" + tempA;
                    if (tempB.startsWith("."))
                        tempB = "0" + tempB;
                    if (tempC.startsWith("."))
                        tempC = "0" + tempC;

                    if (tempATv != null)
                        tempATv.setText(tempA);
                    if (tempBTv != null)
                        tempBTv.setText(tempB);
                    if (tempCTv != null)
                        tempCTv.setText(tempC);
                } else if (str.length() == 8 && str.substring(str.length() - 3, str.length() - 2).equals("&")) {
                    if (!"0".equals(str.substring(4, 5))) {
                        if (popupReadSignal != null) {
                            popupReadSignal.dismiss();
                            Util.showShortToast("读取温度失败");
                        }
                    }
                }
                break;
        }
        // Every "$W" acknowledgement goes to this second switch, since the command switch above
        // has no "$W" cases.
        switch (header) {
            case "$W":
                // Write acknowledgements of 8 or 10 characters are passed to handleWriteReply. Any
                // other "$W" reply asks about re-uploading, with an empty message.
                if ((str.length() == 8 || str.length() == 10)  && str.substring(str.length() - 3, str.length() - 2).equals("&")) {
                    handleWriteReply(str);
                } else {
                    promptReupload("");
                }

                break;
        }
        // Reply to the serial update sent by updateDeviceId. Digit 3 is 0 for success, 1 for a
        // storage failure and 2 for a length failure; anything else gets the generic retry prompt.
        if (str.length() > 0)
            if ("$FF".equals(str.substring(0, 3))) {
                String result = str.substring(3, 4);
                if (Util.isInteger(result) && Integer.parseInt(result) == 0) {
                    Util.showShortToast("序列号更新成功");
                } else if (Util.isInteger(result) && Integer.parseInt(result) == 1) {
                    promptReupload("数据存储失败，是否重新上传数据？");
                } else if (Util.isInteger(result) && Integer.parseInt(result) == 2) {
                    promptReupload("数据长度错误，是否重新上传数据？");
                } else {
                    promptReupload("");
                }
            }
    }

    /**
     * Shows the three point and signal pairs from a "$D01" reply. A point of "000000" or a signal
     * of "00" means no value and blanks its view.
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
                    // Signals above 60 turn red, above 56 orange, and the rest green, so "61" is
                    // red, "58" orange and "56" green.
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
     * Shows the device's current start point and lets the user send a new one. If the point does
     * not parse, the exception is swallowed and no dialog appears.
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
                                // Accepted only as exactly three digits from 850 to 950, so 900
                                // passes while 849 or "0900" are refused.
                                if (text.length() != 3 || Integer.parseInt(text.toString()) < 850 || Integer.parseInt(text.toString()) > 950) {
                                    Util.showShortToast("频点范围为850-950");
                                    return;
                                }
                                // Nine zeros follow the point so the frame carries twelve data
                                // characters, like the "$R12" reply. The dialog closes only after
                                // a valid value is sent.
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

    /**
     * Walks the "$R11" chain unit by unit. Each reply is stored and asks for the next unit, and
     * the reply for the last installed unit shows every stored point in a popup.
     */
    private void acceptRPoint(String message) {

        int index = 0;
        try {
            // Unit index sits in characters 4-5; if it isn't numeric it stays 0. That does not
            // clear the map, but it passes the check below: the reply is stored under "0" and
            // unit 1 is read next (or, with no unit installed, the popup is built).
            index = Integer.parseInt(message.substring(4, 6));
        } catch (NumberFormatException e) {
        }

        if (index == 1) {
            mUnitPointMap.clear();
        }

        if (index <= mCabinetInstalled) {

            String codeA = message.substring(6, 11);
            // Points lose their leading zeros, so "000868" shows as "868"; codes are kept exactly
            // as sent.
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

            // With three installed units, the replies for units 1 and 2 ask for "$R1102" and
            // "$R1103", and the reply for unit 3 builds the popup.
            if (index < mCabinetInstalled) {
                readByte("$R11" + num + "&");
            } else {
                //加载popup数据以及显示
                View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.popup_unit_temp_layout, null, false);
                RecyclerView rv =  contentView.findViewById(R.id.temp_rv);
                rv.setLayoutManager(new LinearLayoutManager(getActivity()));

                List<UnitPointModule> unitPointModuleList = new ArrayList<>();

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

                builder.clear();
                QMUISkinHelper.setSkinValue(contentView, builder);
                builder.release();
                // The popup is the screen size minus fixed margins of 180 pixels across and 500
                // down.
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
     * Continues the upload chain: each acknowledged step sends the next frame. A status of 1 or 2
     * offers to upload everything again from "$W01". The status sits at index 4, except for "03"
     * and "04", where index 4-5 holds the unit number and the status is at index 6.
     */
    private void handleWriteReply(String message) {

        String functionCode = message.substring(2, 4);

        String status = message.substring(4, 5);

        switch (functionCode) {
            // After "$W01", the host goes on to the name and counts in "$W02"; an extension's
            // upload ends here with a success message.
            case "01": {

                if (Util.isInteger(status) && Integer.parseInt(status) == 0) {
                    if (mRuntimeSp.getSelectedItemPosition() == 0) {
                        // Name 50 wide, total 2 wide, then the number of rows 2 wide, so "$W02"
                        // carries mRealMap.size() and not the used field.
                        String frame = "$W02" + Util.formatString(mDeviceNameEt.getText().toString().trim(), 50) +
                                Util.formatNumber(mCountEt.getText().toString().trim(), 2) + Util.formatNumber(String.valueOf(mRealMap.size()), 2);
                        writeByte(frame + "&");
                    } else {
                        hideLoading();
                        ToastUtils.showLongToast(getActivity(), "数据上传成功");
                    }
                } else if (Util.isInteger(status) && Integer.parseInt(status) == 1) {
                    promptReupload("数据存储失败，是否重新上传数据？");
                } else if (Util.isInteger(status) && Integer.parseInt(status) == 2) {
                    promptReupload("数据长度错误，是否重新上传数据？");
                } else {
                    promptReupload("");
                }
            }

            break;
            case "02": {//设备参数设置

                if (Util.isInteger(status) && Integer.parseInt(status) == 0) {

                    // With rows on screen the per-unit chain starts at unit 1. Without rows it
                    // goes straight to the Ethernet frame.
                    if (mUnitRecyclerView.getChildCount() > 0) {
                        DebugUnitModule module = mRealMap.get("1");
                        int showLocal = module.getConfigModule().getIsShowLocal();
                        int isEnable = module.getConfigModule().getIsEnable();
                        String frame = "$W0301" + Util.formatString(module.getUnitModel(), 14) + Util.formatString(module.getUnitNumber(), 14) +
                                Util.formatNumber(module.getMaxTemp(), 3) + isEnable + showLocal +
                                Util.formatNumber(module.getNo(), 2);

                        writeByte(frame + "&");
                    } else {
                        String ethernetFlag = mEthernetSwitch.isChecked() ? "1" : "0";

                        String serverIp = ipOf(mServerIpEt);
                        // Each octet is formatted to width 3, so an address takes 12 characters.
                        String serverIpCode = Util.formatNumber(serverIp.split("\\.")[0], 3)
                                + Util.formatNumber(serverIp.split("\\.")[1], 3)
                                + Util.formatNumber(serverIp.split("\\.")[2], 3)
                                + Util.formatNumber(serverIp.split("\\.")[3], 3);
                        String ethPort = Util.formatNumber(mEthPortEt.getText().toString().trim(), 5);

                        String clientIp = ipOf(mClientEt);
                        String clientIpCode = Util.formatNumber(clientIp.split("\\.")[0], 3)
                                + Util.formatNumber(clientIp.split("\\.")[1], 3)
                                + Util.formatNumber(clientIp.split("\\.")[2], 3)
                                + Util.formatNumber(clientIp.split("\\.")[3], 3);

                        // Flag, server IP code, 5-wide port and client IP code: the layout that
                        // acceptR6 reads.
                        String frame = "$W06" + ethernetFlag + serverIpCode + ethPort + clientIpCode;

                        writeByte(frame + "&");
                    }
                } else if (Util.isInteger(status) && Integer.parseInt(status) == 1) {
                    promptReupload("数据存储失败，是否重新上传数据？");
                } else if (Util.isInteger(status) && Integer.parseInt(status) == 2) {
                    promptReupload("数据长度错误，是否重新上传数据？");
                } else {
                    promptReupload("");
                }
            }

            break;
            // uploadUnit works out which unit was acknowledged and sends the next one, or starts
            // the module-code chain after the last.
            case "03": {//设置单元柜数据

                String no = message.substring(4, 6);
                String state = message.substring(6, 7);
                if (Util.isInteger(state) && Integer.parseInt(state) == 0) {
                    uploadUnit(message);
                } else if (Util.isInteger(state) && Integer.parseInt(state) == 1) {
                    promptReupload("单元柜" + no + "存储失败，是否重新上传数据？");
                } else if (Util.isInteger(state) && Integer.parseInt(state) == 2) {
                    promptReupload("单元柜" + no + "长度错误，是否重新上传数据？");
                } else {
                    promptReupload("");
                }
            }

            break;
            // uploadCode sends the next unit's module codes, or the Ethernet frame after the last
            // unit.
            case "04": {

                String no = message.substring(4, 6);
                String state = message.substring(6, 7);
                if (Util.isInteger(state) && Integer.parseInt(state) == 0) {
                    uploadCode(message);
                } else if (Util.isInteger(state) && Integer.parseInt(state) == 1) {
                    promptReupload("数据" + no + "存储失败，是否重新上传数据？");
                } else if (Util.isInteger(state) && Integer.parseInt(state) == 2) {
                    promptReupload("数据" + no + "长度错误，是否重新上传数据？");
                } else {
                    promptReupload("");
                }
            }

            break;
            // Reply to a single code change from the row dialog. On anything but success,
            // handleData rebuilds the rows from the last read, which also drops any other unsaved
            // row edits.
            case "05": {//设置传感器编码

                if (Util.isInteger(status) && Integer.parseInt(status) == 0) {

                    hideLoading();

                    ToastUtils.showLongToast(getActivity(), "传感器编码修改成功");
                } else if (Util.isInteger(status) && Integer.parseInt(status) == 1) {

                    handleData();

                    List<DebugUnitModule> unitModuleList = new ArrayList<>();

                    for (Map.Entry<String, DebugUnitModule> entry : mRealMap.entrySet()) {
                        unitModuleList.add(entry.getValue());
                    }

                    mUnitAdapter.updateData(unitModuleList);

                    ToastUtils.showLongToast(getActivity(), "数据存储失败，是否重新上传数据？");
                } else if (Util.isInteger(status) && Integer.parseInt(status) == 2) {

                    handleData();

                    List<DebugUnitModule> unitModuleList = new ArrayList<>();

                    for (Map.Entry<String, DebugUnitModule> entry : mRealMap.entrySet()) {
                        unitModuleList.add(entry.getValue());
                    }

                    mUnitAdapter.updateData(unitModuleList);

                    ToastUtils.showLongToast(getActivity(), "数据长度错误，是否重新上传数据？");
                } else {

                    handleData();

                    List<DebugUnitModule> unitModuleList = new ArrayList<>();

                    for (Map.Entry<String, DebugUnitModule> entry : mRealMap.entrySet()) {
                        unitModuleList.add(entry.getValue());
                    }

                    mUnitAdapter.updateData(unitModuleList);

                    ToastUtils.showLongToast(getActivity(), "传感器编码修改失败");
                }
            }

            break;
            // An acknowledged Ethernet frame is followed by the 4G frame "$W07".
            case "06": {//设置以太网参数

                if (Util.isInteger(status) && Integer.parseInt(status) == 0) {

                    String networkFlag = mNetworkSwitch.isChecked() ? "1" : "0";

                    String yunIp = ipOf(mYunIpEt);
                    String yunIpCode = Util.formatNumber(yunIp.split("\\.")[0], 3)
                            + Util.formatNumber(yunIp.split("\\.")[1], 3)
                            + Util.formatNumber(yunIp.split("\\.")[2], 3)
                            + Util.formatNumber(yunIp.split("\\.")[3], 3);
                    String networkPort = Util.formatNumber(mNetworkPortEt.getText().toString().trim(), 5);

                    // Flag, 12-digit cloud IP code and 5-wide port, in the layout that acceptR7
                    // reads.
                    String frame = "$W07" + networkFlag + yunIpCode + networkPort;

                    writeByte(frame + "&");
                } else if (Util.isInteger(status) && Integer.parseInt(status) == 1) {
                    promptReupload("数据存储失败，是否重新上传数据？");
                } else if (Util.isInteger(status) && Integer.parseInt(status) == 2) {
                    promptReupload("数据长度错误，是否重新上传数据？");
                } else {
                    promptReupload("");
                }
            }

            break;
            // After the 4G frame comes the RS485 frame "$W08".
            case "07": {

                if (Util.isInteger(status) && Integer.parseInt(status) == 0) {

                    String rsFlag = mRsswitch.isChecked() ? "1" : "0";

                    String bote = String.valueOf(mBoteSp.getSelectedItemPosition());
                    String dataLength = String.valueOf(mDataLengthSp.getSelectedItemPosition());
                    String verify = String.valueOf(mVerifySp.getSelectedItemPosition());
                    String stop = String.valueOf(mStopSp.getSelectedItemPosition());
                    // With RS485 off, the address is sent as "01" whatever the field holds.
                    String addr = mRsswitch.isChecked() ? Util.formatNumber(mAddressEt.getText().toString().trim(), 2) : "01";

                    // Four spinner positions of one digit each follow the flag, then the 2-digit
                    // address. Flag 1, positions 0, 1, 0, 0 and address "05" give "$W08101005".
                    String frame = "$W08" + rsFlag + bote + dataLength + verify + stop + addr;

                    writeByte(frame + "&");
                } else if (Util.isInteger(status) && Integer.parseInt(status) == 1) {
                    promptReupload("数据存储失败，是否重新上传数据？");
                } else if (Util.isInteger(status) && Integer.parseInt(status) == 2) {
                    promptReupload("数据长度错误，是否重新上传数据？");
                } else {
                    promptReupload("");
                }
            }

            break;
            // RS485 is the last settings frame, so success is reported here. "$W13" follows,
            // carrying the current time and the signed-in user's id.
            case "08": {

                if (Util.isInteger(status) && Integer.parseInt(status) == 0) {

                    hideLoading();

                    ToastUtils.showLongToast(getActivity(), "数据上传成功");

                    Calendar calendar = Calendar.getInstance();

                    // The year keeps its last two digits. Month, day, hour and minute each go
                    // through formatNumber with width 2; the month is shifted by one because
                    // Calendar counts months from 0.
                    String yearNum = String.valueOf(calendar.get(Calendar.YEAR)).substring(2);

                    String monthNum = Util.formatNumber("" + (calendar.get(Calendar.MONTH) + 1), 2);
                    String dayNum = Util.formatNumber("" + calendar.get(Calendar.DAY_OF_MONTH), 2);
                    String hourNum = Util.formatNumber("" + calendar.get(Calendar.HOUR_OF_DAY), 2);
                    String minNum = Util.formatNumber("" + calendar.get(Calendar.MINUTE), 2);

                    // The user id goes through Util.formatString with width 10 after the ten time
                    // characters.
                    String frame = "$W13" + yearNum + monthNum + dayNum + hourNum + minNum +
                            Util.formatString(String.valueOf(SharePreferenceUtil.getUserInfo().getId()), 10);

                    writeByte(frame + "&");

                } else if (Util.isInteger(status) && Integer.parseInt(status) == 1) {
                    promptReupload("数据存储失败，是否重新上传数据？");
                } else if (Util.isInteger(status) && Integer.parseInt(status) == 2) {
                    promptReupload("数据长度错误，是否重新上传数据？");
                } else {
                    promptReupload("");
                }
            }

            break;
            // Acknowledges the mode switch sent by the runtime spinner or the init button; success
            // re-reads everything from "$R01".
            case "10": {

                if (Util.isInteger(status) && Integer.parseInt(status) == 0) {

                    hideLoading();

                    sendInitData();

                } else if (Util.isInteger(status) && Integer.parseInt(status) == 1) {
                    promptReupload("数据存储失败，是否重新上传数据？");
                } else if (Util.isInteger(status) && Integer.parseInt(status) == 2) {
                    promptReupload("数据长度错误，是否重新上传数据？");
                } else {
                    promptReupload("");
                }
            }

            break;
            case "11": {//频点归零

                if (Util.isInteger(status) && Integer.parseInt(status) == 0) {

                    hideLoading();

                    ToastUtils.showLongToast(getActivity(), "频点归零成功");

                } else if (Util.isInteger(status) && Integer.parseInt(status) == 1) {
                    promptReupload("数据存储失败，是否重新上传数据？");
                } else if (Util.isInteger(status) && Integer.parseInt(status) == 2) {
                    promptReupload("数据长度错误，是否重新上传数据？");
                } else {
                    promptReupload("");
                }
            }

            break;
            case "12": {//设置初始频点

                if (Util.isInteger(status) && Integer.parseInt(status) == 0) {

                    hideLoading();

                    ToastUtils.showLongToast(getActivity(), "设置初始频点成功");

                } else if (Util.isInteger(status) && Integer.parseInt(status) == 1) {
                    promptReupload("数据存储失败，是否重新上传数据？");
                } else if (Util.isInteger(status) && Integer.parseInt(status) == 2) {
                    promptReupload("数据长度错误，是否重新上传数据？");
                } else {
                    promptReupload("");
                }
            }

            break;
        }
    }


    /**
     * Sends one module-code frame per call and then the Ethernet settings frame. Each call is
     * given the reply to the previous frame.
     */
    private void uploadCode(String reply) {

        // Rows on screen and rows in mRealMap must agree, because the chain walks mRealMap by
        // number. A mismatch stops the upload and offers a retry.
        if (mRealMap.size() != mUnitRecyclerView.getChildCount()) {
            promptReupload("上传数据出错，是否重新上传？");
        } else {
            int index = 0;
            try {
                index = Integer.parseInt(reply.substring(4, 6));
            } catch (NumberFormatException e) {
            }
            // The acknowledged unit number is the index of the next key. A reply for unit 2 gives
            // index 2, which sends key "3" as unit 03, and once the index reaches the row count
            // the chain moves on.
            if (index < mRealMap.size()) {
                DebugUnitModule unit = mRealMap.get(String.valueOf(index + 1));
                String codeA = "0000A";
                String codeB = "0000B";
                String codeC = "0000C";

                // A disabled unit, or one without a config, sends the placeholder codes instead of
                // its stored ones.
                if (unit != null && unit.getConfigModule() != null && unit.getConfigModule().getIsEnable() == 1) {
                    codeA = unit.getSingleModule("A").getCode();
                    codeB = unit.getSingleModule("B").getCode();
                    codeC = unit.getSingleModule("C").getCode();
                }
                String frame = "$W04" + Util.formatNumber(String.valueOf(index + 1), 2) + codeA + codeB + codeC + "&";
                writeByte(frame);
            } else {
                // The frame mirrors the layout acceptR6 reads: a flag digit, a 12-digit server IP
                // (3 digits per octet), a 5-digit port and a 12-digit client IP.
                String ethernetFlag = mEthernetSwitch.isChecked() ? "1" : "0";

                String serverIp = ipOf(mServerIpEt);
                String serverIpCode = "";
                //IP
                serverIpCode += Util.formatNumber(serverIp.split("\\.")[0], 3);
                serverIpCode += Util.formatNumber(serverIp.split("\\.")[1], 3);
                serverIpCode += Util.formatNumber(serverIp.split("\\.")[2], 3);
                serverIpCode += Util.formatNumber(serverIp.split("\\.")[3], 3);

                //端口
                String portStr = mEthPortEt.getText().toString().trim();
                String portCode = Util.formatNumber(portStr, 5);

                //客户端
                String clientIp = ipOf(mClientEt);
                String clientIpCode = "";
                clientIpCode += Util.formatNumber(clientIp.split("\\.")[0], 3);
                clientIpCode += Util.formatNumber(clientIp.split("\\.")[1], 3);
                clientIpCode += Util.formatNumber(clientIp.split("\\.")[2], 3);
                clientIpCode += Util.formatNumber(clientIp.split("\\.")[3], 3);

                String frame = "$W06" + ethernetFlag + serverIpCode + portCode + clientIpCode + "&";
                writeByte(frame);
            }
        }


    }


    /**
     * The field's address for a frame. checkData checks an address only while its switch is on, so
     * one that is not a valid IP is sent as 0.0.0.0.
     */
    private String ipOf(EditText field) {
        String ip = field.getText().toString().trim();
        return Util.checkIp(ip) ? ip : "0.0.0.0";
    }

    /**
     * Called with each "03" acknowledgement. It sends the next unit's row, and after the last unit
     * it starts the module codes with unit 01.
     */
    private void uploadUnit(String reply) {
        if (mRealMap.size() != mUnitRecyclerView.getChildCount()) {
            promptReupload("上传数据出错，是否重新上传？");
        } else {
            int index = 0;
            try {
                index = Integer.parseInt(reply.substring(4, 6));
            } catch (NumberFormatException e) {
            }
            // The acknowledgement for unit n sends key n + 1 as unit n + 1, so unit 1's reply
            // leads to a frame starting "$W0302".
            if (index < mRealMap.size()) {
                DebugUnitModule unit = mRealMap.get(String.valueOf(index + 1));
                int showOnLocal = unit.getConfigModule().getIsShowLocal();
                int enable = unit.getConfigModule().getIsEnable();
                String model = Util.formatString(unit.getUnitModel(), 14);
                String number = Util.formatString(unit.getUnitNumber(), 14);
                String maxTemp = Util.formatNumber(unit.getMaxTemp(), 3);
                String no = Util.formatNumber(unit.getNo(), 2);
                // Model and number 14 wide, maximum temperature 3 wide, then the enable and
                // show-local digits and the 2-digit serial: the order acceptR3 reads.
                String frame = "$W03" + Util.formatNumber(String.valueOf(index + 1), 2) + model + number + maxTemp + enable + showOnLocal + no + "&";
                writeByte(frame);

            } else {
                // 全部上传后，开始上传第一个柜子的模块编号
                DebugUnitModule unit = mRealMap.get("1");
                String codeA = "0000A";
                String codeB = "0000B";
                String codeC = "0000C";
                // Unit 1 follows the same placeholder rule as uploadCode when it is disabled or
                // has no config.
                if (unit != null && unit.getConfigModule() != null && unit.getConfigModule().getIsEnable() == 1) {
                    codeA = unit.getSingleModule("A").getCode();
                    codeB = unit.getSingleModule("B").getCode();
                    codeC = unit.getSingleModule("C").getCode();
                }
                String frame = "$W04" + "01" + codeA + codeB + codeC + "&";
                writeByte(frame);

            }
        }
    }

    /**
     * Last step of the read chain. It applies the RS485 settings, builds the rows and marks the
     * read as complete.
     */
    private void acceptR8(String data) {
        int rs485Flag = 0;
        int boteIndex = 0;
        int dataLengthIndex = 0;
        int dataVerifyIndex = 0;
        int dataStopIndex = 0;
        try {
            rs485Flag = Integer.parseInt(data.substring(4, 5));
            boteIndex = Integer.parseInt(data.substring(5, 6));
            dataLengthIndex = Integer.parseInt(data.substring(6, 7));
            dataVerifyIndex = Integer.parseInt(data.substring(7, 8));
            dataStopIndex = Integer.parseInt(data.substring(8, 9));
        } catch (NumberFormatException e) {
        }
        // Setting the switch runs its listener, so on an extension a reported 1 is turned straight
        // back off.
        mRsswitch.setChecked(rs485Flag == 1);

        // An index past a spinner's entries keeps the current selection. A parse failure leaves
        // that field and every later one at 0.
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

        // Leading zeros are dropped, so "05" shows as "5" and "00" as an empty field.
        mAddressEt.setText(address.replaceFirst("^0*", ""));
        hideLoading();
        ToastUtils.showLongToast(getActivity(), "数据读取成功");
        // Rows are built only now, after the earlier steps have filled mCabinetUsed and the unit
        // read map.
        initUnitLayout();
        isReadCompleted = true;

    }

    /**
     * 验证可用数量
     *
     * @return 柜子真正使用的数量
     */
    private int getEnableCount() {
        // Counts keys 1 to size whose config is enabled; missing rows or configs are not counted.
        int count = 0;

        for (int i = 1; i <= mRealMap.size(); i++) {
            DebugUnitModule unit = mRealMap.get(String.valueOf(i));
            if (unit != null && unit.getConfigModule() != null && unit.getConfigModule().getIsEnable() == 1) {
                count++;
            }
        }

        return count;
    }

    /**
     * Applies the 4G settings from "$R07", then asks for "$R08".
     */
    private void acceptR7(String data) {
        int networkFlag = 0;

        try {

            networkFlag = Integer.parseInt(data.substring(4, 5));

        } catch (NumberFormatException e) {
        }
        mNetworkSwitch.setChecked(networkFlag == 1);

        String ip0 = data.substring(5, 8).replaceFirst("^0*", "");
        String ip1 = data.substring(8, 11).replaceFirst("^0*", "");
        String ip2 = data.substring(11, 14).replaceFirst("^0*", "");
        String ip3 = data.substring(14, 17).replaceFirst("^0*", "");
        String ip = ip0 + "." + ip1 + "." + ip2 + "." + ip3;
        ip = ip.replaceAll("(?<!\\d)(?!\\d)", "0");//"000" strips to an empty octet: show it as 0
        // The line above has already turned "..." into "0.0.0.0", so this test never holds.
        if (ip.equals("...")) {
            mYunIpEt.setText("0.0.0.0");
        } else {
            mYunIpEt.setText(ip);
        }


        // The port loses its leading zeros; an all-zero port shows as "0".
        String port = data.substring(17, 22).replaceFirst("^0*", "");
        if (TextUtils.isEmpty(port)) {
            mNetworkPortEt.setText("0");
        } else {
            mNetworkPortEt.setText(port);
        }

        readByte("$R08&");


    }


    /**
     * Applies the Ethernet settings from "$R06", then asks for "$R07".
     */
    private void acceptR6(String data) {
        int ethernetFlag = 0;
        try {
            ethernetFlag = Integer.parseInt(data.substring(4, 5));
        } catch (NumberFormatException e) {
        }
        mEthernetSwitch.setChecked(ethernetFlag == 1);

        String ip0 = data.substring(5, 8).replaceFirst("^0*", "");
        String ip1 = data.substring(8, 11).replaceFirst("^0*", "");
        String ip2 = data.substring(11, 14).replaceFirst("^0*", "");
        String ip3 = data.substring(14, 17).replaceFirst("^0*", "");
        String ip = ip0 + "." + ip1 + "." + ip2 + "." + ip3;
        ip = ip.replaceAll("(?<!\\d)(?!\\d)", "0");//"000" strips to an empty octet: show it as 0
        if (ip.equals("...")) {
            mServerIpEt.setText("0.0.0.0");
        } else {
            mServerIpEt.setText(ip);
        }


        // The port is trimmed as well, and an empty result shows as "0".
        String port = data.substring(17, 22).replaceFirst("^0*", "").trim();
        if (TextUtils.isEmpty(port)) {
            mEthPortEt.setText("0");
        } else {
            mEthPortEt.setText(port);
        }
        // The client IP sits at 22-34, with the same three-character octets as the server IP.
        String clientIp0 = data.substring(22, 25).replaceFirst("^0*", "");
        String clientIp1 = data.substring(25, 28).replaceFirst("^0*", "");
        String clientIp2 = data.substring(28, 31).replaceFirst("^0*", "");
        String clientIp3 = data.substring(31, 34).replaceFirst("^0*", "");
        String clientIp = clientIp0 + "." + clientIp1 + "." + clientIp2 + "." + clientIp3;
        clientIp = clientIp.replaceAll("(?<!\\d)(?!\\d)", "0");
        if (clientIp.equals("...")) {
            mClientEt.setText("0.0.0.0");
        } else {
            mClientEt.setText(clientIp);
        }

        readByte("$R07&");

    }

    /**
     * Walks the "$R10" chain up to mCabinetUsed and then shows the temperatures in a popup. When
     * readTempTimer re-requests unit 1 while that popup is open, it refreshes the popup instead.
     */
    private void acceptRTemp(String data) {

        int posIndex = 0;
        try {
            posIndex = Integer.parseInt(data.substring(4, 6));
        } catch (NumberFormatException e) {
        }
        // Unit 1 starts a new round, so older readings are dropped.
        if (posIndex == 1) {
            mUnitTempMap.clear();
        }

        // A unit above the installed count is ignored, and the chain then ends without a popup.
        if (posIndex <= mCabinetInstalled) {
            String tempA = data.substring(6, 11).replaceFirst("^0*", "");
            String tempB = data.substring(11, 16).replaceFirst("^0*", "");
            String tempC = data.substring(16, 21).replaceFirst("^0*", "");
            UnitTempModule unitTemp = new UnitTempModule();
            // Each reading is 5 characters. Stripping leading zeros turns "025.3" into "25.3", but
            // turns "000.5" into ".5", which is shown as "0.5".
            if (tempA.startsWith(".")) {
                unitTemp.setTempA("0" + tempA);
            } else {
                unitTemp.setTempA(tempA);
            }
            if (tempB.startsWith(".")) {
                unitTemp.setTempB("0" + tempB);
            } else {
                unitTemp.setTempB(tempB);
            }
            if (tempC.startsWith(".")) {
                unitTemp.setTempC("0" + tempC);
            } else {
                unitTemp.setTempC(tempC);
            }
            mUnitTempMap.put(String.valueOf(posIndex), unitTemp);

            String nextIndex = Util.formatNumber(String.valueOf(posIndex + 1), 2);
            // The chain stops at mCabinetUsed, not at the installed count. With 5 installed and 3
            // used, units 1-3 are read, and the reply for unit 3 opens the popup.
            if (posIndex < mCabinetUsed) {
                readByte("$R10" + nextIndex + "&");
            } else {
                // 全部温度读取完毕，显示温度弹窗
                View popupView = LayoutInflater.from(getActivity()).inflate(R.layout.popup_unit_temp_layout,
                        null, false);
                RecyclerView tempRv = popupView.findViewById(R.id.temp_rv);

                // Readings are labelled with each row's model, number and maximum temperature.
                // Readings for keys beyond the row count are removed, so only units with rows are
                // shown.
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

                    if (i > mRealMap.size()) {
                        mUnitTempMap.remove(String.valueOf(i));
                    }


                }

                if (mUnitTempMap.size() > 0) {

                    List<UnitTempModule> tempList = new ArrayList<>();

                    for (Map.Entry<String, UnitTempModule> entry : mUnitTempMap.entrySet()) {
                        tempList.add(entry.getValue());
                    }

                    // A timed refresh updates the existing adapter and releases the touch lock.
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

                                // Touches are consumed while a refresh is pending.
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


                        layout.addView(popupView, new FrameLayout.LayoutParams(
                                ScreenUtils.getScreenWidth(getActivity()) - 180,
                                ScreenUtils.getScreenHeight(getActivity()) - 500));
                        hideLoading();
                        // The repeat timer starts only once the popup exists, and each tick
                        // re-requests unit 1.
                        readTempTimer.cancel();
                        readTempTimer.start();

                        // A blank tap and any dismissal both clear the popup references, stop the
                        // timer and clear isInterrupt, after which handleResult ignores further
                        // "$R10" replies.
                        mTempPopup = QMUIPopups.fullScreenPopup(getContext()).addView(layout)
                                .closeBtn(false)/**隐藏关闭按钮*/
                                .skinManager(QMUISkinManager.defaultInstance(getContext())).onBlankClick(
                                        new QMUIFullScreenPopup.OnBlankClickListener() {
                                            @Override
                                            public void onBlankClick(QMUIFullScreenPopup popup) {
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

    //读取模块编号

    private void acceptR4(String data) {

        // Attaches the three module codes to the units created by the "$R03" step, then asks for
        // the next unit or moves on to the Ethernet read.
        int posIndex = 0;
        try {
            posIndex = Integer.parseInt(data.substring(4, 6));
        } catch (NumberFormatException e) {
        }
        if (posIndex <= mCabinetInstalled) {
            String codeA = data.substring(6, 11);
            String codeB = data.substring(11, 16);
            String codeC = data.substring(16, 21);
            // A unit missing from the "$R03" step gets no codes, but the chain still moves on.
            DebugUnitModule unit = mUnitReadMap.get(String.valueOf(posIndex));
            if (unit != null) {
                DebugUnitModule.SingleModule moduleA = unit.new SingleModule();
                moduleA.setCode(codeA);
                DebugUnitModule.SingleModule moduleB = unit.new SingleModule();
                moduleB.setCode(codeB);
                DebugUnitModule.SingleModule moduleC = unit.new SingleModule();
                moduleC.setCode(codeC);

                unit.addSingleMap("A", moduleA);
                unit.addSingleMap("B", moduleB);
                unit.addSingleMap("C", moduleC);
                mUnitReadMap.put(String.valueOf(posIndex), unit);
            }


            String nextIndex = Util.formatNumber(String.valueOf(posIndex + 1), 2);
            // With two installed units, the reply for unit 1 asks for "$R0402", and the reply for
            // unit 2 goes on to "$R06".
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

        // Model and number are variable-length text, so each later offset shifts by their lengths.
        int posIndex = 0;
        try {
            posIndex = Integer.parseInt(data.substring(4, 6));
        } catch (NumberFormatException e) {
        }
        // A reply for a unit above the installed count skips straight to the module codes. A unit
        // number that does not parse leaves posIndex at 0, so the data is stored under "0" and
        // unit 1 is read next.
        if (posIndex <= mCabinetInstalled) {

            // Offsets after model and number, where n = model length + number length: max
            // temperature at 6+n..9+n, enable at 9+n, show-local at 10+n, no at 11+n..13+n. With a
            // 10-char model and an 8-char number, max temperature is at 24..27 and no at 29..31.
            String model = Util.getChinese(data.substring(6), 14);
            String number = Util.getChinese(data.substring(6 + model.length()), 14);
            String maxTemp = data.substring(6 + model.length() + number.length(), 9 + model.length() + number.length())
                    .replaceFirst("^0*", "");
            String no = data.substring(11 + model.length() + number.length(), 13 + model.length() + number.length())
                    .replaceFirst("^0*", "");
            DebugUnitModule unit = new DebugUnitModule();
            unit.setUnitModel(model.trim());
            unit.setUnitNumber(number.trim());
            unit.setNo(no.trim());
            // An all-zero maximum temperature strips to empty and is stored as "0".
            if (TextUtils.isEmpty(maxTemp)) {
                unit.setMaxTemp("0");
            } else {
                unit.setMaxTemp(maxTemp);
            }

            int enable = 0;
            int isShowLocal = 0;
            // If a digit does not parse, the flags not yet read stay at 0, meaning disabled and
            // not shown locally.
            try {
                enable = Integer.parseInt(data.substring(9 + model.length() + number.length(), 10 + model.length() + number.length()));
                isShowLocal = Integer.parseInt(data.substring(10 + model.length() + number.length(), 11 + model.length() + number.length()));

            } catch (Exception e) {

            }

            DebugUnitModule.ConfigModule configModule = unit.new ConfigModule();

            configModule.setIsShowLocal(isShowLocal);
            configModule.setIsEnable(enable);

            unit.setConfigModule(configModule);

            mUnitReadMap.put(String.valueOf(posIndex), unit);

            String nextIndex = Util.formatNumber(String.valueOf(posIndex + 1), 2);
            // Unit n asks for n + 1 until the installed count is reached; then "$R0401&" starts
            // the module codes.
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

        // The name is taken from a 50-wide field through Util.getChinese, and the offsets of the
        // two counts shift with the length of the returned name.
        String name = Util.getChinese(data.substring(4), 50);
        String total = data.substring(4 + name.length(), 6 + name.length());
        String used = data.substring(6 + name.length(), 8 + name.length());

        mDeviceNameEt.setText(name.trim());

        // Counts that are not numeric keep their previous values, and the chain continues either
        // way.
        if (!Util.isInteger(total) || !Util.isInteger(used)) {
            Util.showShortToast("柜子数量读取错误");
        } else {
            mCabinetUsed = Integer.parseInt(used);
            mCabinetTotal = Integer.parseInt(total);
            mCountEt.setText(mCabinetTotal + "");
            mUsedEt.setText(mCabinetUsed + "");
        }

        // With no installed units, the per-unit reads are skipped and the chain jumps to the
        // Ethernet read.
        if (mCabinetInstalled > 0) {
            readByte("$R0301&");
        } else {
            /**读取网络数据*/
            readByte("$R06&");
        }

    }

    /**
     * Applies the general settings by fixed index, then asks for "$R02". For example,
     * "$R01010010812305" followed by '&' and the terminator selects the host, the second cycle,
     * the first collect count, the first protocol and the Zigbee collector, with 8 installed
     * units, Zigbee code "123" and channel "05".
     */
    private void acceptR1(String data){
        //设置相关参数
        String modelLocation = data.substring(4, 5);
        String cycleLocation = data.substring(5, 6);
        String collectCountLocation = data.substring(6, 7);
        String proLocation = data.substring(7, 8);
        String collectLocation = data.substring(8, 9);
        String config = data.substring(9, 11);
        String zigCode = data.substring(11, 14);
        String zigId = data.substring(14,16);

        //配置单元数
        if (Util.isInteger(config)) {
            // A count that is not numeric keeps the previous installed count.
            mCabinetInstalled = Integer.parseInt(config);
            mMaxConfigEt.setText(String.valueOf(mCabinetInstalled));
        }

        //运行时间
        if (Util.isInteger(modelLocation) && Integer.parseInt(modelLocation) < mRuntimeSp.getAdapter().getCount())
        {
            // A spinner index is applied only when it is a digit within the entries.
            // previousRuntime follows the device's mode, so a later change from that mode is
            // treated like a user change.
            mRuntimeSp.setSelection(Integer.parseInt(modelLocation));
            previousRuntime = Integer.parseInt(modelLocation);
        }

        //周期
        if (Util.isInteger(cycleLocation) && Integer.parseInt(cycleLocation) < mCycleSp.getAdapter().getCount()) {
            mCycleSp.setEnabled(true);
            mCycleSp.setSelection(Integer.parseInt(cycleLocation));
        }

        //采用频率：
        if (Util.isInteger(collectCountLocation) && Integer.parseInt(collectCountLocation) < mCollectCountSp.getAdapter().getCount())
        {
            mCollectCountSp.setSelection(Integer.parseInt(collectCountLocation));
        }

        if (Util.isInteger(proLocation) && Integer.parseInt(proLocation)
                < mAgreementSp.getAdapter().getCount())
        {
            mAgreementSp.setSelection(Integer.parseInt(proLocation));
        }


        //采集器
        if (Util.isInteger(collectLocation) && Integer.parseInt(collectLocation) < mCollectSp.getAdapter().getCount())
        {
            mCollectSp.setSelection(Integer.parseInt(collectLocation));
        }

        //zigbee
        mZigbeeCodeEt.setText(zigCode);

        //zigbee id
        zigbeeEt.setText(zigId);


        //发送读取zigbee address
        readByte("$R02&");
    }


    /**
     * BluetoothManager needs API 18. The adapter is null on devices without Bluetooth, and scan
     * checks for that.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    private void initBlueTooth(){

        mBluetoothManager = (BluetoothManager) getActivity().getSystemService(Context.BLUETOOTH_SERVICE);
        mBluetoothAdapter = mBluetoothManager.getAdapter();
    }

    //修改序列号
    private void updateDeviceId() {
        // Builds a new serial from the first 12 characters of the shown ID plus eight typed
        // digits, and sends it as "$FF"; a 20-character ID keeps 12 and replaces 8.
        final QMUIDialog.EditTextDialogBuilder builder = new QMUIDialog.EditTextDialogBuilder(getActivity());
        builder.setTitle("序列号")
                .setSkinManager(QMUISkinManager.defaultInstance(getContext()))
                .setPlaceholder("请输入序列号后八位")
                .setInputType(InputType.TYPE_CLASS_NUMBER)
                .setDefaultText(mIdTv.getText().toString().length() > 12 ? mIdTv.getText().toString().substring(12) : "")
                .addAction("取消", new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        dialog.dismiss();
                    }
                })
                .addAction("确定", new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        Editable inputText = builder.getEditText().getText();
                        // Exactly eight characters are required, and an ID of 12 characters or
                        // fewer cannot be updated.
                        if (inputText == null || inputText.length() != 8){
                            Util.showShortToast("序列号长度错误");
                        } else {
                            if (mIdTv.getText().toString().length() > 12){

                                String preStr = mIdTv.getText().toString().substring(0, 12);

                                writeByte("$FF" + preStr+inputText+"&");

                                dialog.dismiss();
                            } else {
                                Util.showShortToast("序列号读取错误");
                            }
                        }
                    }
                })
                .create(R.style.QMUI_Dialog)
                .show();
    }

    /**
     * Every action except scanning needs a connected device. Scanning disconnects instead when a
     * device is connected.
     */
    @OnClick({
            R.id.read_param_tv,
            R.id.upload_param_tv,
            R.id.read_temp_tv,
            R.id.debug_tv,
            R.id.add_unit_tv,
            R.id.remove_unit_tv,
            R.id.scan_ll,
            R.id.read_signal_tv

    })
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.read_signal_tv:
                if (mBleDevice != null){
                    readSignal();
                } else {
                    ToastUtils.showLongToast(getActivity(), "未连接设备");
                }
                break;
            case R.id.scan_ll:
                scan();
                break;
            case R.id.read_param_tv:

                if (mBleDevice != null){
                    sendInitData();
                } else {
                    ToastUtils.showLongToast(getActivity(), "未连接设备");
                }

                break;
            case R.id.upload_param_tv:

                if (mBleDevice != null){
                    new QMUIDialog.MessageDialogBuilder(getActivity())
                            .setTitle("提示")
                            .setMessage("确定要上传数据吗？")
                            .addAction("取消", new QMUIDialogAction.ActionListener() {
                                @Override
                                public void onClick(QMUIDialog dialog, int index) {
                                    dialog.dismiss();
                                }
                            })
                            .addAction("确定", new QMUIDialogAction.ActionListener() {
                                @Override
                                public void onClick(QMUIDialog dialog, int index) {
                                    dialog.dismiss();

                                    if (mBleDevice == null) {
                                        ToastUtils.showLongToast(getActivity(), "当前未连接设备");
                                        return;
                                    }

                                    // Row text is copied into mRealMap before validation, so
                                    // checkData and the frames see what is on screen.
                                    initUploadData();
                                    if (!checkData()) {
                                        hideLoading();
                                        return;
                                    }
                                    uploadData();
                                }
                            })
                            .show();
                } else {
                    ToastUtils.showLongToast(getActivity(), "未连接设备");
                }


                break;
            case R.id.read_temp_tv:
                if (mBleDevice != null){

                    new QMUIDialog.MessageDialogBuilder(getActivity())
                            .setTitle("提示")
                            .setMessage("确定要读取温度吗？")
                            .addAction("取消", new QMUIDialogAction.ActionListener() {
                                @Override
                                public void onClick(QMUIDialog dialog, int index) {
                                    dialog.dismiss();
                                }
                            })
                            .addAction("确定", new QMUIDialogAction.ActionListener() {
                                @Override
                                public void onClick(QMUIDialog dialog, int index) {
                                    dialog.dismiss();
                                    showLoading("读取中~");
                                    // isInterrupt lets handleResult accept "$R10" replies for this
                                    // read and for its timed refreshes.
                                    isInterrupt = true;
                                    readByte("$R1001&");
                                }
                            })
                            .show();
                } else {
                    ToastUtils.showLongToast(getActivity(), "未连接设备");
                }

                break;
            case R.id.debug_tv:

                if (mBleDevice == null) {
                    ToastUtils.showLongToast(getActivity(), "未连接设备");
                    return;
                }

                // A password dialog guards the debug tools; the expected value is built from the
                // current date, so it changes from day to day.
                final QMUIDialog.EditTextDialogBuilder builder = new QMUIDialog.EditTextDialogBuilder(getActivity());
                builder.setTitle("提示")
                        .setSkinManager(QMUISkinManager.defaultInstance(getContext()))
                        .setPlaceholder("请输入密码")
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
                                String password = builder.getEditText().getText().toString().trim();

                                SimpleDateFormat dayFormat = new SimpleDateFormat("dd");
                                SimpleDateFormat monthFormat = new SimpleDateFormat("MM");
                                String dayStr = dayFormat.format(new Date());
                                String monthStr = monthFormat.format(new Date());
                                String compareStr = dayStr + monthStr;

                                if (TextUtils.isEmpty(password)) {
                                    ToastUtils.showLongToast(getActivity(), "密码不可为空");
                                    return;
                                }

                                if (password.length() == 6
                                        && "uw".equalsIgnoreCase(password.substring(0, 2))
                                        && password.substring(2).equals(compareStr)) {

                                    dialog.dismiss();

                                    View debugDialogView = LayoutInflater.from(getActivity()).inflate(R.layout.popup_debug_layout, null, false);

                                    final QMUIFullScreenPopup popup = QMUIPopups
                                            .fullScreenPopup(getContext())
                                            .addView(debugDialogView)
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
                                            })
                                            ;

                                    popup.show(getView());

                                    TextView mInitTv = debugDialogView.findViewById(R.id.init_tv);
                                    TextView mReadPointTv = debugDialogView.findViewById(R.id.read_point_tv);
                                    TextView mSetPointTv = debugDialogView.findViewById(R.id.set_point_tv);
                                    TextView mSetCenterPointTv = debugDialogView.findViewById(R.id.set_center_point_tv);

                                    TextView readAntennaSignalTv = debugDialogView.findViewById(R.id.read_antenna_signal_tv);
                                    TextView updateDeviceIdTv = debugDialogView.findViewById(R.id.update_device_id_tv);

                                    // The serial-update action is shown only to two specific user
                                    // ids.
                                    if (SharePreferenceUtil.getUserInfo().getId() == 1
                                            || SharePreferenceUtil.getUserInfo().getId() == 2342){

                                        updateDeviceIdTv.setVisibility(View.VISIBLE);

                                    } else {
                                        updateDeviceIdTv.setVisibility(View.GONE);
                                    }

                                    mInitTv.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            if (popup != null) {
                                                popup.dismiss();
                                            }
                                            // Same mode-switch frame as the runtime spinner; its
                                            // "10" acknowledgement re-reads everything.
                                            writeByte("$W10&");
                                        }
                                    });

                                    mReadPointTv.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            if (popup != null) {
                                                popup.dismiss();
                                            }

                                            // The point read chain needs at least one installed
                                            // unit, and otherwise nothing is sent.
                                            if (mCabinetInstalled > 0)
                                                readByte("$R1101&");

                                        }
                                    });

                                    mSetPointTv.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            if (popup != null) {
                                                popup.dismiss();
                                            }
                                            // Acknowledged as "11" in handleWriteReply.
                                            writeByte("$W11&");
                                        }
                                    });

                                    mSetCenterPointTv.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            if (popup != null) {
                                                popup.dismiss();
                                            }
                                            // The "$R12" reply opens the start-point dialog in
                                            // acceptCenterPoint.
                                            readByte("$R12&");
                                        }
                                    });

                                    readAntennaSignalTv.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            if (popup != null) {
                                                popup.dismiss();
                                            }

                                            readSignal();
                                        }
                                    });

                                    updateDeviceIdTv.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            updateDeviceId();
                                        }
                                    });

                                } else {
                                    ToastUtils.showLongToast(getActivity(), "密码错误");
                                    dialog.dismiss();
                                    return;
                                }
                            }
                        })
                        .create()
                        .show();
                break;
            // Adds one row, up to the smaller of the used field and the installed count. A used
            // field that is not numeric leaves the limit at 0, so nothing can be added.
            case R.id.add_unit_tv:

                if (mBleDevice == null) {
                    ToastUtils.showLongToast(getActivity(), "未连接设备");
                    return;
                }

                int mCount = 0;
                if (Util.isInteger(mUsedEt.getText().toString().trim())) {
                    mCount = Integer.parseInt(mUsedEt.getText().toString().trim());

                    mCount = mCount < mCabinetInstalled ? mCount : mCabinetInstalled;
                }

                // With used at 4 and 3 installed, the limit is 3, and a fourth row is refused.
                if (mUnitRecyclerView.getChildCount() >= mCount) {
                    ToastUtils.showLongToast(getActivity(), "添加失败，已达到最大容量");
                    return;
                }

                //取出存在的值存入mRealMap
                if (mRealMap.size() > 0){

                    // Row text is saved first, because updateData below rebuilds every row from
                    // mRealMap.
                    for (int i = 0; i < mUnitRecyclerView.getChildCount(); i++){


                        View child = mUnitRecyclerView.getChildAt(i);

                        EditText mModelEt = child.findViewById(R.id.model_et);
                        EditText mUnitEt = child.findViewById(R.id.number_et);
                        EditText mTempEt = child.findViewById(R.id.max_temp_et);
                        EditText mNoEt = child.findViewById(R.id.no_et);

                        DebugUnitModule module = mRealMap.get(String.valueOf(i + 1));

                        module.setUnitModel(mModelEt.getText().toString().trim());
                        module.setUnitNumber(mUnitEt.getText().toString().trim());
                        module.setMaxTemp(mTempEt.getText().toString().trim());
                        module.setNo(mNoEt.getText().toString().trim());

                        mRealMap.put(String.valueOf(i + 1), module);
                    }

                }


                //设置之前读取过的参数
                DebugUnitModule module = new DebugUnitModule();
                // A new row starts enabled and not shown locally. It reuses codes read for the
                // same unit number, or takes the placeholder codes.
                DebugUnitModule.ConfigModule configModule = module.new ConfigModule();
                configModule.setIsEnable(1);
                configModule.setIsShowLocal(0);
                module.setConfigModule(configModule);

                DebugUnitModule readModule = mUnitReadMap.get(String.valueOf(mRealMap.size() + 1));
                if (readModule != null) {


                    if (readModule.getSingleModule("A") != null) {

                        module.addSingleMap("A", readModule.getSingleModule("A"));
                    } else {


                        DebugUnitModule.SingleModule singleModuleA = module.new SingleModule();
                        singleModuleA.setCode("0000A");
                        module.addSingleMap("A", singleModuleA);
                    }

                    if (readModule.getSingleModule("B") != null) {
                        module.addSingleMap("B", readModule.getSingleModule("B"));
                    } else {


                        DebugUnitModule.SingleModule singleModuleB = module.new SingleModule();
                        singleModuleB.setCode("0000B");
                        module.addSingleMap("B", singleModuleB);
                    }

                    if (readModule.getSingleModule("C") != null) {
                        module.addSingleMap("C", readModule.getSingleModule("C"));
                    } else {


                        DebugUnitModule.SingleModule singleModuleC = module.new SingleModule();
                        singleModuleC.setCode("0000C");
                        module.addSingleMap("C", singleModuleC);
                    }
                } else {
                    DebugUnitModule.SingleModule singleModuleA = module.new SingleModule();
                    singleModuleA.setCode("0000A");
                    module.addSingleMap("A", singleModuleA);

                    DebugUnitModule.SingleModule singleModuleB = module.new SingleModule();
                    singleModuleB.setCode("0000B");
                    module.addSingleMap("B", singleModuleB);

                    DebugUnitModule.SingleModule singleModuleC = module.new SingleModule();
                    singleModuleC.setCode("0000C");
                    module.addSingleMap("C", singleModuleC);
                }



                // Appending at size + 1 keeps the keys continuous from 1.
                mRealMap.put(String.valueOf(mRealMap.size() + 1), module);

                List<DebugUnitModule> moduleList = new ArrayList<>();

                for (Map.Entry<String, DebugUnitModule> entry: mRealMap.entrySet()){

                    moduleList.add(entry.getValue());
                    Log.e(TAG, entry.getKey());
                }

                mUnitAdapter.updateData(moduleList);


                // Keeps the in-use count in step with the rows, since handleData uses it the next
                // time rows are rebuilt.
                mCabinetUsed = mCabinetUsed + 1;

                break;
            // Removes the last row after saving the text of every row. mCabinetUsed drops by one
            // but never below 0.
            case R.id.remove_unit_tv:

                if (mBleDevice == null) {
                    ToastUtils.showLongToast(getActivity(), "未连接设备");
                    return;
                }

                if (mUnitRecyclerView.getChildCount() > 0) {


                    if (mRealMap.size() > 0){

                        for (int i = 0; i < mRealMap.size(); i++){


                            View child = mUnitRecyclerView.getChildAt(i);

                            EditText mModelEt = child.findViewById(R.id.model_et);
                            EditText mUnitEt = child.findViewById(R.id.number_et);
                            EditText mTempEt = child.findViewById(R.id.max_temp_et);
                            EditText mNoEt = child.findViewById(R.id.no_et);

                            DebugUnitModule realModule = mRealMap.get(String.valueOf(i + 1));

                            if (realModule != null) {


                                realModule.setUnitModel(mModelEt.getText().toString().trim());
                                realModule.setUnitNumber(mUnitEt.getText().toString().trim());
                                realModule.setMaxTemp(mTempEt.getText().toString().trim());
                                realModule.setNo(mNoEt.getText().toString().trim());

                                mRealMap.put(String.valueOf(i + 1), realModule);
                            }
                        }

                    }


                    // The highest key equals the size, so this removes the last row and keeps the
                    // keys continuous.
                    mRealMap.remove(String.valueOf(mRealMap.size()));

                    List<DebugUnitModule> list = new ArrayList<>();
                    for (Map.Entry<String, DebugUnitModule> entry: mRealMap.entrySet()){

                        list.add(entry.getValue());
                    }

                    mUnitAdapter.updateData(list);

                    if (mCabinetUsed > 0)
                        mCabinetUsed = mCabinetUsed - 1;
                }

                break;
        }
    }

    /**
     * Opens the antenna-debug popup. Its buttons send "$D01" start and stop, "$D02" save, and
     * "$D03" temperature start and stop, each after checking antenna 1-8 and point 840-945.
     */
    private void readSignal() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.popup_read_signal_layout, null, false);
        // The popup reference is kept so that failure replies can close it.
        popupReadSignal = QMUIPopups.fullScreenPopup(getContext());
        popupReadSignal.addView(view)
                .closeBtn(true)
                .skinManager(QMUISkinManager.defaultInstance(getContext()))
                .onBlankClick(new QMUIFullScreenPopup.OnBlankClickListener() {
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

        // These fields are rebound on every open, so the parsers write into the popup that is
        // currently showing.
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

                // The button's label holds the toggle state: "调试信号" means start, any other label
                // means stop.
                if ("调试信号".equals(mStartTv.getText().toString().trim())) {
                    if (!"".equals(mSelectEt.getText().toString()) && Integer.parseInt(mSelectEt.getText().toString()) > 0 && Integer.parseInt(mSelectEt.getText().toString()) <= 8) {
                        if (!"".equals(mPointEt.getText().toString()) && Integer.parseInt(mPointEt.getText().toString()) >= 840 && Integer.parseInt(mPointEt.getText().toString()) <= 945) {
                            // Antenna and point are sent unpadded after "$D011", so antenna 3 at
                            // point 868 gives "$D0113868&".
                            writeByte("$D011" + Integer.parseInt(mSelectEt.getText().toString()) + Integer.parseInt(mPointEt.getText().toString()) + "&");
                            // lastStartedRead records which reading was started last: 1 for
                            // signal, 2 for temperature.
                            lastStartedRead = 1;
                            isAcceptSignal = true;
                        } else {
                            Util.showShortToast("频点范围840-945");
                            return;
                        }
                    } else {
                        Util.showShortToast("请输入天线序号1-8");
                        return;
                    }

                    mStartTv.setText("停止调试");
                    mStartTv.setBackground(getResources().getDrawable(R.drawable.shape_debug_remove_bg));
                } else {
                    // Stopping sends "$D010" and clears isAcceptSignal, so later signal frames are
                    // ignored. The label resets even when validation fails.
                    if (!"".equals(mSelectEt.getText().toString()) && Integer.parseInt(mSelectEt.getText().toString()) > 0 && Integer.parseInt(mSelectEt.getText().toString()) <= 8) {
                        if (!"".equals(mPointEt.getText().toString()) && Integer.parseInt(mPointEt.getText().toString()) >= 840 && Integer.parseInt(mPointEt.getText().toString()) <= 945) {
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

        // Save sends the antenna and point after "$D02", and the "$D02" reply reports the status.
        mSaveTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!"".equals(mSelectEt.getText().toString()) && Integer.parseInt(mSelectEt.getText().toString()) > 0 && Integer.parseInt(mSelectEt.getText().toString()) <= 8) {
                    if (!"".equals(mPointEt.getText().toString()) && Integer.parseInt(mPointEt.getText().toString()) >= 840 && Integer.parseInt(mPointEt.getText().toString()) <= 945) {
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
                    if (!"".equals(mSelectEt.getText().toString()) && Integer.parseInt(mSelectEt.getText().toString()) > 0 && Integer.parseInt(mSelectEt.getText().toString()) <= 8) {
                        if (!"".equals(mPointEt.getText().toString()) && Integer.parseInt(mPointEt.getText().toString()) >= 840 && Integer.parseInt(mPointEt.getText().toString()) <= 945) {
                            writeByte("$D010" + Integer.parseInt(mSelectEt.getText().toString()) + Integer.parseInt(mPointEt.getText().toString()) + "&");
                            isAcceptSignal = false;
                        } else {
                            Util.showShortToast("频点范围840-945");
                            return;
                        }
                    } else {
                        Util.showShortToast("请输入天线序号1-8");
                        return;
                    }

                    mStartTv.setText("调试信号");
                    mStartTv.setBackground(getResources().getDrawable(R.drawable.shape_debug_edit_bg));

                    // 先停止信号调试，延时后再开始读取温度
                    final Timer readTimer = new Timer();
                    // The delayed write runs on the Timer's own thread 500 ms later, and the Timer
                    // cancels itself after that single run.
                    readTimer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            writeByte("$D031" + Integer.parseInt(mSelectEt.getText().toString()) + "&");
                            lastStartedRead = 2;
                            isAcceptTemp = true;
                            readTimer.cancel();
                        }
                    }, 500);

                    mReadTempTv.setText("停止读取");
                    mReadTempTv.setBackground(getResources().getDrawable(R.drawable.shape_debug_remove_bg));

                } else {
                    // Stopping sends "$D030" with the antenna, clears isAcceptTemp and blanks
                    // every value in the popup.
                    if (!"".equals(mSelectEt.getText().toString()) && Integer.parseInt(mSelectEt.getText().toString()) > 0 && Integer.parseInt(mSelectEt.getText().toString()) <= 8) {
                        writeByte("$D030" + Integer.parseInt(mSelectEt.getText().toString()) + "&");
                        isAcceptTemp = false;
                    } else {
                        Util.showShortToast("请输入天线序号1-8");
                    }

                    mReadTempTv.setText("读取温度");
                    mReadTempTv.setBackground(getResources().getDrawable(R.drawable.shape_debug_edit_bg));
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
        // First frame of the upload chain. handleWriteReply sends each following frame as the
        // device acknowledges the one before.
        showLoading("数据上传中~");
        String mRuntime = String.valueOf(mRuntimeSp.getSelectedItemPosition());
        String mCycle = String.valueOf(mCycleSp.getSelectedItemPosition());
        String mCollectCount = String.valueOf(mCollectCountSp.getSelectedItemPosition());
        String mAgreement = String.valueOf(mAgreementSp.getSelectedItemPosition());
        String mCollect = String.valueOf(mCollectSp.getSelectedItemPosition());
        String zigbeeCodeStr = mZigbeeCodeEt.getText().toString().trim();
        String zigbeeStr = zigbeeEt.getText().toString().trim();
        zigbeeCodeStr = Util.formatNumber(zigbeeCodeStr, 3);
        zigbeeStr = Util.formatNumber(zigbeeStr, 2);

        // Five spinner digits, the installed count 2 wide, the Zigbee code 3 wide and the channel
        // 2 wide. Host, second cycle, first collect count, first protocol, Zigbee, 8 units, code
        // 123 and channel 5 give "$W01010010812305&" when formatNumber pads with zeros.
        String argumentsStr = mRuntime + mCycle + mCollectCount + mAgreement + mCollect + Util.formatNumber(String.valueOf(mCabinetInstalled), 2) + zigbeeCodeStr + zigbeeStr;
        String result = "$W01" + argumentsStr + "&";

        writeByte(result);
    }

    /**
     * 校验所有数据
     */
    private boolean checkData() {
        // Validates only in host mode, so an extension uploads with no checks. It stops at the
        // first failure, and every failure except the RS485 address shows a message first.
        String mZigbeeStr = zigbeeEt.getText().toString().trim();
        String mCountStr = mCountEt.getText().toString().trim();
        String mUsedStr = mUsedEt.getText().toString().trim();
        String mMaxConfigStr = mMaxConfigEt.getText().toString().trim();
        String mDeviceNameStr = mDeviceNameEt.getText().toString().trim();

        if (0 == mRuntimeSp.getSelectedItemPosition()) {
            // The Zigbee channel must be 1-16, the total non-zero, the name at most 50 by
            // Util.getStringLength, and the used count at most the value in mMaxConfigEt.
            if (Integer.parseInt(mZigbeeStr) < 1 || Integer.parseInt(mZigbeeStr) > 16) {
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
            if (Integer.parseInt(mUsedStr) > Integer.parseInt(mMaxConfigStr)) {
                ToastUtils.showLongToast(getActivity(), "启用台数不能大于最大可配置数");
                return false;
            }
            // Row checks run in this order: model and number length, model equal to number, empty
            // serial, serial range, duplicate serials, then module codes. Each check reports the
            // first failing row.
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
            // The Ethernet IP and port fields are checked only while the Ethernet switch is on.
            if (mEthernetSwitch.isChecked()) {
                if (!Util.checkIp(mServerIpEt.getText().toString().trim())) {
                    ToastUtils.showLongToast(getActivity(), "服务端IP不合规");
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
            }
            // An RS485 address outside 1-32, or one that is not a number, fails without a message.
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
            // The 4G cloud IP and port are checked while the network switch is on; a number only
            // when both the network switch and that slot's SMS switch are on.
            if (mNetworkSwitch.isChecked()) {
                if (!Util.checkIp(mYunIpEt.getText().toString().trim())) {
                    ToastUtils.showLongToast(getActivity(), "4G云端IP不合规");
                    return false;
                }
                if (!Util.checkPort(mNetworkPortEt.getText().toString().trim())) {
                    ToastUtils.showLongToast(getActivity(), "4G端口号不合规");
                    return false;
                }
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
        // Returns the first row key whose serial is blank, or 0.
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
        // Returns the first row whose serial is 0 or above the total in mCountEt; with a total of
        // 6, serials 0 and 7 fail.
        for (int i = 0; i < mRealMap.size(); i++) {
            DebugUnitModule unitModule = mRealMap.get(String.valueOf(i + 1));
            if (unitModule != null) {
                String no = unitModule.getNo().trim();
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
        // Duplicate serials collapse in the set, so serials 1, 2, 2 give a set of 2 against 3 rows
        // and fail.
        HashSet<Integer> numbers = new HashSet<>();
        for (int i = 0; i < mRealMap.size(); i++) {
            DebugUnitModule unitModule = mRealMap.get(String.valueOf(i + 1));
            if (unitModule != null) {
                numbers.add(Integer.parseInt(unitModule.getNo()));
            }
        }
        if (numbers.size() != mRealMap.size()) {
            return false;
        }
        return true;
    }

    /**
     * Copies the text of each attached row into mRealMap and gives empty module codes the
     * placeholders. checkCode then rejects those placeholders on enabled units, because they start
     * with "0000".
     */
    private void initUploadData() {
        for (int j = 0; j < mRealMap.size(); j++) {
            View unitView = mUnitRecyclerView.getChildAt(j);
            if (unitView != null) {
                EditText mModelEt = unitView.findViewById(R.id.model_et);
                EditText mNumberEt = unitView.findViewById(R.id.number_et);
                EditText mMaxTempEt = unitView.findViewById(R.id.max_temp_et);
                EditText mNoEt = unitView.findViewById(R.id.no_et);
                DebugUnitModule module = mRealMap.get(String.valueOf(j + 1));
                if (module != null) {
                    module.setUnitModel(mModelEt.getText().toString().trim());
                    module.setUnitNumber(mNumberEt.getText().toString().trim());
                    module.setMaxTemp(mMaxTempEt.getText().toString().trim());
                    module.setNo(mNoEt.getText().toString().trim());
                    if (module.getSingleModule("A") != null && TextUtils.isEmpty(module.getSingleModule("A").getCode()))
                        module.getSingleModule("A").setCode("0000" + "A");
                    if (module.getSingleModule("B") != null && TextUtils.isEmpty(module.getSingleModule("B").getCode()))
                        module.getSingleModule("B").setCode("0000" + "B");
                    if (module.getSingleModule("C") != null && TextUtils.isEmpty(module.getSingleModule("C").getCode()))
                        module.getSingleModule("C").setCode("0000" + "C");
                    mRealMap.put(String.valueOf(j + 1), module);
                }
            }

        }
    }

    /**
     * The checks run in this order: location service, then Bluetooth on, then connection state,
     * then the location permission. Each early return asks the user to fix one thing, and no scan
     * starts.
     */
    private void scan() {
        if (!Util.isLocServiceEnable(getActivity())) {
            new QMUIDialog.MessageDialogBuilder(getActivity()).setTitle("提示")
                    .setMessage("使用蓝牙需要打开定位服务，是否跳转设置页面？")
                    .addAction("取消", new QMUIDialogAction.ActionListener() {
                        @Override
                        public void onClick(QMUIDialog dialog, int index) {
                            dialog.dismiss();
                        }
                    }).addAction("确定", new QMUIDialogAction.ActionListener() {
                @Override
                public void onClick(QMUIDialog dialog, int index) {
                    dialog.dismiss();
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    getActivity().startActivity(intent);
                }
            }).show();
            return;
        }
        // When Bluetooth is off or missing, the system is asked to enable it, and the next tap
        // checks again.
        if (mBluetoothAdapter == null || !mBluetoothAdapter.isEnabled()) {
            Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(intent, 0);
            return;
        }
        // A tap while connected disconnects and resets the form instead of scanning.
        if (isConnected) {
            BleManager.getInstance().disconnectAllDevice();
            BleManager.getInstance().destroy();
            isConnected = false;
            setDefaultValue();
            mOutTv.setText("未连接");
            mOutTv.setTextColor(Color.parseColor("#999999"));
            mScanIv.setImageDrawable(getResources().getDrawable(R.drawable.ic_bluetooth_grey));
            mScanLl.setBackground(getResources().getDrawable(R.drawable.shape_debug_scan_bg));
            return;
        }
        // Without the permission a scan finds nothing: it is requested, and the next tap scans.
        getBlePermissionFromSys();
        if (!hasPermission(Manifest.permission.ACCESS_COARSE_LOCATION)) {
            return;
        }
        showLoading("蓝牙搜索中");
        // Earlier results are cleared before every scan.
        mAdapter.clear();
        if (!isScanning) {
            Log.e(TAG, "scan");
            BleManager.getInstance().scan(new BleScanCallback() {
                @Override
                public void onScanStarted(boolean success) {

                    Log.e(TAG, "开始扫描");

                }

                @Override
                public void onScanning(BleDevice bleDevice) {

                    Log.e(TAG, "扫描到   " + bleDevice.getName());
                }

                @Override
                public void onScanFinished(List<BleDevice> scanResultList) {

                    Log.e(TAG, "扫描结束： " + scanResultList.size());
                    hideLoading();
                    // drop devices without a usable name
                    Iterator<BleDevice> it = scanResultList.iterator();
                    // Results with no name, or with the text "null" as name, are dropped before
                    // display.
                    while (it.hasNext()) {
                        BleDevice device = it.next();
                        if (device == null) it.remove();
                        else if (device.getName() == null) it.remove();
                        else if (device.getName().equals("null")) it.remove();
                    }

                    if (scanResultList.size() > 0) {
                        mDevicesList.setVisibility(View.VISIBLE);
                        mContent.setVisibility(View.GONE);
                        for (BleDevice bleDevice : scanResultList) {
                            mAdapter.addDevice(bleDevice);
                            mAdapter.notifyDataSetChanged();
                        }
                    } else {
                        mDevicesList.setVisibility(View.GONE);
                        mContent.setVisibility(View.VISIBLE);
                        ToastUtils.showLongToast(getActivity(), "暂无设备");
                    }
                }
            });
        }
    }

    /**
     * On API 23 and later, coarse location is requested when it has not been granted. The request
     * does not wait for an answer, so scan checks again itself.
     */
    public void getBlePermissionFromSys() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] permissions = new String[]{
                    Manifest.permission.ACCESS_COARSE_LOCATION
            };
            for (String str : permissions) {
                if (getActivity().checkSelfPermission(str) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(permissions, 102);
                    return;
                }
            }
        }
    }

    /**
     * Sends a read command after a 20 ms delay posted to a Handler. It restarts returnTimer,
     * writes the command plus "\r\n" in the platform charset, and disconnects if the write fails.
     */
    public void readByte(String str) {
        Log.e("DebugFragment", str);
        Log.e("DebugFragment", BleManager.getInstance().getOperateTimeout() + "");
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mBleDevice != null) {
                    // Restarting here gives each read the full wait for its reply.
                    returnTimer.cancel();
                    returnTimer.start();
                    BleManager.getInstance().write(mBleDevice,
                            "0000FFE0-0000-1000-8000-00805F9B34FB",
                            "0000FFE1-0000-1000-8000-00805F9B34FB",
                            ((str + "\r\n").getBytes()),
                            new BleWriteCallback() {

                                @Override
                                public void onWriteSuccess(int current, int total, byte[] justWrite) {
                                    Log.e(TAG, "发送读取指令    " + (str + "\r\n"));
                                }

                                @Override
                                public void onWriteFailure(BleException exception) {
                                    Log.e(TAG, mBleDevice.getName() + "发送读取指令失败" + exception.getDescription() + "     " + exception.getCode());
                                    ToastUtils.showShortToast(getActivity(), "发送读取指令失败");
                                    BleManager.getInstance().disconnectAllDevice();
                                    mOutTv.setText("未连接");
                                }
                            });
                } else {
                    ToastUtils.showLongToast(getActivity(), "蓝牙未连接");
                }
            }
        }, 20);
    }

    /**
     * Sends a frame at once with "\r\n" added, encoded as GBK like the replies. A failed write is
     * only logged, and returnTimer then ends the session if no reply comes.
     */
    public void writeByte(String str) {
        Log.e("上传数据", str + "     " + str.length());
        try {
            if (mBleDevice != null) {
                returnTimer.cancel();
                returnTimer.start();
                // The false argument is fastble's split flag, so the library hands over the whole
                // frame without cutting it into packets.
                BleManager.getInstance().write(mBleDevice,
                        "0000FFE0-0000-1000-8000-00805F9B34FB",
                        "0000FFE1-0000-1000-8000-00805F9B34FB",
                        (str + "\r\n").getBytes("gbk"),
                        false,
                        new BleWriteCallback() {
                            @Override
                            public void onWriteSuccess(int current, int total, byte[] justWrite) {
                                Log.e(TAG, "    " + current + "   " + total + "    " + new String(justWrite) + "     发送数据到设备成功");

                            }

                            @Override
                            public void onWriteFailure(BleException exception) {
                                Log.e(TAG, mBleDevice.getName() + "发送数据到设备失败");
                            }
                        });
            } else {
                ToastUtils.showLongToast(getActivity(), "蓝牙未连接");
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops the reply timer and releases BleManager when the fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        returnTimer.cancel();
        BleManager.getInstance().disconnectAllDevice();
        BleManager.getInstance().destroy();
    }

    @Override
    public void onStop() {
        super.onStop();

    }

    /**
     * Hides any loading dialog first, so only one is ever on screen.
     */
    private void showLoading(String msg) {
        hideLoading();
        tipDialog = new QMUITipDialog.Builder(getContext())
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                .setTipWord(msg)
                .create();
        tipDialog.show();
    }

    /**
     * Does nothing unless a dialog is showing. The reference is cleared so that showLoading builds
     * a fresh one.
     */
    private void hideLoading() {
        if (tipDialog != null && tipDialog.isShowing()) {
            tipDialog.dismiss();
            tipDialog.cancel();
            tipDialog = null;
        }
    }

    /**
     * Reports a malformed read reply. Confirming restarts the whole read from "$R01", not just the
     * failed step.
     */
    private void promptReread(String value) {
        hideLoading();
        new QMUIDialog.MessageDialogBuilder(getActivity()).setTitle("提示")
                .setMessage("指令" + value + "数据失败，是否重新读取数据？")
                .addAction("取消", new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        dialog.dismiss();
                    }
                }).addAction("确定", new QMUIDialogAction.ActionListener() {
            @Override
            public void onClick(QMUIDialog dialog, int index) {
                dialog.dismiss();
                if (mBleDevice == null) {
                    ToastUtils.showLongToast(getActivity(), "当前未连接设备");
                } else
                    sendInitData();
            }
        }).show();
    }

    /**
     * An empty message falls back to a generic one. Confirming copies the row text again,
     * validates, and uploads everything from "$W01".
     */
    private void promptReupload(String value) {

        if (TextUtils.isEmpty(value)) {
            value = "数据上传失败，是否重新上传数据？";
        }
        hideLoading();
        new QMUIDialog.MessageDialogBuilder(getActivity()).setTitle("提示")
                .setMessage(value)
                .addAction("取消", new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        dialog.dismiss();
                    }
                }).addAction("确定", new QMUIDialogAction.ActionListener() {
            @Override
            public void onClick(QMUIDialog dialog, int index) {
                dialog.dismiss();
                if (mBleDevice == null) {
                    ToastUtils.showLongToast(getActivity(), "当前未连接设备");
                } else {
                    initUploadData();
                    if (!checkData()) hideLoading();
                    else uploadData();
                }
            }
        }).show();
    }

    /**
     * Returns the first row whose model equals its number after trimming, or 0.
     */
    private int checkRepeat() {
        for (int j = 0; j < mRealMap.size(); j++) {
            DebugUnitModule module = mRealMap.get(String.valueOf(j + 1));

            if (module == null) continue;
            String unitModel = module.getUnitModel().trim();
            String unitNumber = module.getUnitNumber().trim();
            if (unitModel.equals(unitNumber)) {
                return j + 1;
            }

        }
        return 0;
    }

    /**
     * Returns the first row whose model or number is empty or longer than 14 by
     * Util.getStringLength, or 0.
     */
    private int checkLength() {
        for (int j = 0; j < mRealMap.size(); j++) {
            DebugUnitModule module = mRealMap.get(String.valueOf(j + 1));
            if (module == null) continue;
            String unitModel = module.getUnitModel().trim();
            String unitNumber = module.getUnitNumber().trim();
            if (TextUtils.isEmpty(unitModel) || TextUtils.isEmpty(unitNumber)) {
                return j + 1;
            }
            if (Util.getStringLength(unitModel) > 14 || Util.getStringLength(unitNumber) > 14) {
                return j + 1;
            }
        }

        return 0;
    }

    /**
     * Only units whose config reports isEnable == 1 are checked. For each of the A, B and C codes,
     * the last character must be A, B or C, and the first four characters must not be "0000".
     * "1234B" passes, while "0000A", "1234D" and a code shorter than four characters fail.
     * Returns the 1-based key of the first failing unit, or 0.
     */
    private int checkCode() {
        for (int j = 0; j < mRealMap.size(); j++) {
            DebugUnitModule module = mRealMap.get(String.valueOf(j + 1));
            if (module == null)
                continue;
            if (module.getConfigModule() == null) continue;
            if (module.getConfigModule().getIsEnable() != 1) continue;
            String codeA = "";
            String codeB = "";
            String codeC = "";
            if (module.getSingleModule("A") != null)
                codeA = module.getSingleModule("A").getCode();
            if (module.getSingleModule("B") != null)
                codeB = module.getSingleModule("B").getCode();
            if (module.getSingleModule("C") != null)
                codeC = module.getSingleModule("C").getCode();

            if (codeA.length() < 4 || codeB.length() < 4 || codeC.length() < 4) {
                return j + 1;
            }
            String endA = codeA.substring(codeA.length() - 1);
            if (!endA.equals("A") && !endA.equals("B") && !endA.equals("C")) {
                return j + 1;
            }
            String endB = codeB.substring(codeB.length() - 1);
            if (!endB.equals("A") && !endB.equals("B") && !endB.equals("C")) {
                return j + 1;
            }
            String endC = codeC.substring(codeC.length() - 1);
            if (!endC.equals("A") && !endC.equals("B") && !endC.equals("C")) {
                return j + 1;
            }
            if ("0000".equals(codeA.substring(0, 4)) || "0000".equals(codeB.substring(0, 4)) || "0000".equals(codeC.substring(0, 4))) {
                return j + 1;
            }
        }
        return 0;
    }

    /**
     * True when the last character is A, B or C. The value must not be empty, and updateCode
     * checks that before calling.
     */
    public boolean checkUpdateCode(String value) {
        String end = value.substring(value.length() - 1);
        if (end.equals("A") || end.equals("B") || end.equals("C")) {
            return true;
        } else
            return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_debug_layout;
    }
}
