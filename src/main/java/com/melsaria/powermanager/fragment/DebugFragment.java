package com.melsaria.powermanager.fragment;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.clj.fastble.BleManager;
import com.clj.fastble.data.BleDevice;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;
import com.qmuiteam.qmui.widget.popup.QMUIFullScreenPopup;
import com.melsaria.powermanager.R;
import com.melsaria.powermanager.adapter.BluetoothDeviceAdapter;
import com.melsaria.powermanager.adapter.DebugUnitAdapter;
import com.melsaria.powermanager.adapter.UnitPointAdapter;
import com.melsaria.powermanager.adapter.UnitTempAdapter;
import com.melsaria.powermanager.fragment.base.BaseFragment;
import com.melsaria.powermanager.modules.vo.DebugUnitModule;
import com.melsaria.powermanager.modules.vo.UnitPointModule;
import com.melsaria.powermanager.modules.vo.UnitTempModule;
import com.melsaria.powermanager.utils.CountDownTimer;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Debug screen for a device reached over BLE. Views are bound by ButterKnife, and the timers below
 * tear the connection down when a step stalls.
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

    @BindView(R.id.devices_list)
    ListView mDevicesList;
    @BindView(R.id.scan_ll)
    LinearLayout mScanLl;
    @BindView(R.id.scan_iv)
    ImageView mScanIv;
    @BindView(R.id.device_name_et)
    EditText mDeviceNameEt;
    @BindView(R.id.id_tv)
    TextView mIdTv;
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

    private List<String> runtimeList = new ArrayList<>();
    private List<String> cycleList = new ArrayList<>();
    private List<String> boteList = new ArrayList<>();
    private List<String> collectCountList = new ArrayList<>();
    private List<String> collectList = new ArrayList<>();
    private List<String> agreementList = new ArrayList<>();
    private List<String> dataLengthList = new ArrayList<>();
    private List<String> verifyList = new ArrayList<>();
    private List<String> stopList = new ArrayList<>();

    private boolean isConnected = false;

    /**
     * 蓝牙搜索
     */
    private BluetoothAdapter mBluetoothAdapter;
    private boolean isScanning;
    private BluetoothManager mBluetoothManager;
    private int mRetryConnectCount;

    private BleDevice mBleDevice;

    private boolean isNotify;
    private int previousRuntime = 1;

    private BluetoothDeviceAdapter mAdapter;

    private int mCabinetTotal = 0;
    private int mCabinetUsed = 0;

    private int mCabinetInstalled;

    private int isSignal = 0;

    private DebugUnitAdapter mUnitAdapter;
    /**
     * Keys compare by int value, so "2" sorts before "10", and "7" and "07" count as the same key.
     */
    private Map<String, DebugUnitModule> mUnitReadMap = new TreeMap<>(new Comparator<String>() {
        @Override
        public int compare(String o1, String o2) {
            // If either key does not parse as an int, the result stays 1 and never 0. Such a key
            // is then never matched by get or containsKey, and putting it again adds another
            // entry.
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
    private String mOrder = "";
    private QMUIFullScreenPopup mPointPopup;
    private QMUIFullScreenPopup mTempPopup;

    private QMUIFullScreenPopup popupReadSignal;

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
     * Same numeric key order as mUnitReadMap, with the same rule for keys that are not ints.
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


    /**
     * Same numeric key order as mUnitReadMap, with the same rule for keys that are not ints.
     */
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
     * Same numeric key order as mUnitReadMap, with the same rule for keys that are not ints.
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
    private QMUITipDialog tipDialog;

    private boolean mIsRefreshing;

    private HashMap<String, String> statusMap;
    private boolean isReadCompleted;
    private boolean isAcceptSignal = false;
    private boolean isAcceptTemp = false;

    //通知的超时监听
    private CountDownTimer notifyTimer = new CountDownTimer(10000,500) {
        // With a 10000 ms window and 500 ms ticks, isNotify is checked about 20 times. The first
        // tick that sees it set sends the init data and cancels the timer, so the init data is
        // sent from one tick only.
        @Override
        public void onTick(long millisUntilFinished) {

            if(isNotify) {
                hideLoading();

                sendInitData();
                notifyTimer.cancel();

            }
        }

        // Runs when the window ends without a stop. The link is dropped and BleManager destroyed,
        // so the next attempt starts from a fresh connection.
        @Override
        public void onFinish() {
            hideLoading();

            BleManager.getInstance().disconnectAllDevice();
            BleManager.getInstance().destroy();

        }
    };

    //设置数据返回的超时监听
    private CountDownTimer returnTimer = new CountDownTimer(20000,20000) {
        // The tick interval equals the whole 20000 ms window, so ticks do no work and only the
        // timeout matters. If the timer is not cancelled within 20 s, the link is torn down.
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
    private boolean isInterrupt;

    //定时读取温度
    private CountDownTimer readTempTimer = new CountDownTimer(50000000,5000) {
        // 50000000 ms is about 13.9 hours, so in practice this sends "$R1001&" every 5 s until
        // cancelled.
        @Override
        public void onTick(long l) {
            mIsRefreshing = true;
            readByte("$R1001&");
        }

        // Same teardown as the other timeouts, reached only after the long window runs out.
        @Override
        public void onFinish() {
            BleManager.getInstance().disconnectAllDevice();
            BleManager.getInstance().destroy();
        }
    };
    private int mCabinetType = 4;
    private int currentSelectSignal = 0;

}
