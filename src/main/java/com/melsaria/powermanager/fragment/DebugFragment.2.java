package com.melsaria.powermanager.fragment;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Switch;
import androidx.core.widget.NestedScrollView;

import butterknife.BindView;
import com.clj.fastble.data.BleDevice;
import com.lljjcoder.style.citylist.Toast.ToastUtils;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
import com.melsaria.powermanager.R;
import com.melsaria.powermanager.adapter.BluetoothDeviceAdapter;
import com.melsaria.powermanager.fragment.base.BaseFragment;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Settings screen for one unit reached over BLE. The runtime spinner picks the host or one of six
 * extensions, and only the host can keep the RS485, Ethernet and network switches on.
 */
public class DebugFragment extends BaseFragment {
    @BindView(R.id.runtime_sp)
    Spinner mRuntimeSp;
    @BindView(R.id.cycle_sp)
    Spinner mCycleSp;
    @BindView(R.id.bote_sp)
    Spinner mBoteSp;
    @BindView(R.id.stop_sp)
    Spinner mStopSp;
    @BindView(R.id.data_length_sp)
    Spinner mDataLengthSp;
    @BindView(R.id.collect_count_sp)
    Spinner mCollectCountSp;
    @BindView(R.id.collect_sp)
    Spinner mCollectSp;
    @BindView(R.id.agreement_sp)
    Spinner mAgreementSp;
    @BindView(R.id.verify_sp)
    Spinner mVerifySp;
    @BindView(R.id.sms1_switch)
    Switch mSms1Switch;
    @BindView(R.id.sms1_et)
    EditText mSms1Et;
    @BindView(R.id.sms2_switch)
    Switch mSms2Switch;
    @BindView(R.id.sms2_et)
    EditText mSms2Et;
    @BindView(R.id.sms3_switch)
    Switch mSms3Switch;
    @BindView(R.id.sms3_et)
    EditText mSms3Et;
    @BindView(R.id.sms4_switch)
    Switch mSms4Switch;
    @BindView(R.id.sms4_et)
    EditText mSms4Et;
    @BindView(R.id.sms5_switch)
    Switch mSms5Switch;
    @BindView(R.id.sms5_et)
    EditText mSms5Et;
    @BindView(R.id.ethernet_switch)
    Switch mEthernetSwitch;
    @BindView(R.id.server_ip_et)
    EditText mServerIpEt;
    @BindView(R.id.client_et)
    EditText mClientEt;
    @BindView(R.id.eth_port_et)
    EditText mEthPortEt;
    @BindView(R.id.network_switch)
    Switch mNetworkSwitch;
    @BindView(R.id.yun_ip_et)
    EditText mYunIpEt;
    @BindView(R.id.zigbee_code_et)
    EditText mZigbeeCodeEt;
    @BindView(R.id.zigbee_et)
    EditText zigbeeEt;
    @BindView(R.id.network_port_et)
    EditText mNetworkPortEt;
    @BindView(R.id.device_name_et)
    EditText mDeviceNameEt;
    @BindView(R.id.count_et)
    EditText mCountEt;
    @BindView(R.id.used_et)
    EditText mUsedEt;
    @BindView(R.id.max_config_et)
    EditText mMaxConfigEt;
    @BindView(R.id.rs_switch)
    Switch mRsswitch;
    @BindView(R.id.address_et)
    EditText mAddressEt;
    @BindView(R.id.collect_ll)
    LinearLayout collectLL;
    @BindView(R.id.devices_list)
    ListView mDevicesList;
    @BindView(R.id.ethernet_ll)
    LinearLayout ethernetLl;
    @BindView(R.id.zigbee_rl)
    RelativeLayout zigbeeRl;
    @BindView(R.id.zigbee_code_rl)
    RelativeLayout zigbeeCodeRl;
    @BindView(R.id.network_ll)
    LinearLayout networkLl;
    @BindView(R.id.rs_ll)
    LinearLayout rsLl;
    @BindView(R.id.device_name_rl)
    RelativeLayout deviceNameRl;
    @BindView(R.id.count_rl)
    RelativeLayout countRl;
    @BindView(R.id.max_config_rl)
    RelativeLayout maxConfigRl;
    @BindView(R.id.used_rl)
    RelativeLayout usedRl;
    @BindView(R.id.btn_ll)
    LinearLayout btnLl;
    @BindView(R.id.ethernet_content)
    LinearLayout ethernetContent;
    @BindView(R.id.network_content)
    LinearLayout networkContent;
    @BindView(R.id.rs_content)
    LinearLayout rsContent;
    @BindView(R.id.content)
    NestedScrollView mContent;

    private List<String> runtimeList = new ArrayList<String>();
    private List<String> cycleList = new ArrayList<String>();
    private List<String> boteList = new ArrayList<String>();
    private List<String> collectCountList = new ArrayList<String>();
    private List<String> collectList = new ArrayList<String>();
    private List<String> agreementList = new ArrayList<String>();
    private List<String> dataLengthList = new ArrayList<String>();
    private List<String> verifyList = new ArrayList<String>();

    private ArrayAdapter<String> runtimeAdapter;
    private ArrayAdapter<String> cycleAdapter;
    private ArrayAdapter<String> boteAdapter;
    private ArrayAdapter<String> collectCountAdapter;
    private ArrayAdapter<String> collectAdapter;
    private ArrayAdapter<String> agreementAdapter;
    private ArrayAdapter<String> dataLengthAdapter;
    private ArrayAdapter<String> verifyAdapter;
    private ArrayAdapter<String> stopAdapter;

    private BluetoothDeviceAdapter mAdapter;
    /**
     * This flag gates setDefaultValue in the runtime listener. While it is false, changing the
     * runtime does not reset values.
     */
    private boolean isReadCompleted;
    /**
     * This is the upper bound the mUsedEt watcher checks against. It starts at 0, so any positive
     * count warns until it is assigned.
     */
    private int mCabinetInstalled;
    /**
     * The keys are the strings "0" to "2", so a lookup must use that string form. Any other key
     * gets null back from get.
     */
    private HashMap<String, String> statusMap;

    /**
     * Builds the option lists, binds each spinner to its adapter and wires the listeners. Every
     * bound spinner, switch and field is used directly here, so the views must be bound before
     * this runs.
     */
    @Override
    protected void initData() {
        // The order matters: position 0 is the host and 1 to 6 are the extensions. The runtime
        // listener switches on these positions.
        runtimeList.add("主机");
        runtimeList.add("扩展1");
        runtimeList.add("扩展2");
        runtimeList.add("扩展3");
        runtimeList.add("扩展4");
        runtimeList.add("扩展5");
        runtimeList.add("扩展6");
        // The default picked below with setSelection(1) is the second entry, 30 seconds.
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
        // Position 0 reads the count from mUsedEt and position 1 counts the read units. The host
        // branch rebuilds this list and has to keep that order.
        collectCountList.add("单独配置");
        collectCountList.add("透传配置");
        // Position 0, RS485, hides the Zigbee rows; any other position shows them.
        collectList.add("RS485");
        collectList.add("Zigbee");
        agreementList.add("Modbus协议");
        agreementList.add("IEC104规约");
        // setSelection(1) below and the host branch both pick "8" by its index, not its text.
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
        mCycleSp.setSelection(1);
        mBoteSp.setAdapter(boteAdapter);
        mCollectCountSp.setAdapter(collectCountAdapter);
        mAgreementSp.setAdapter(agreementAdapter);
        mCollectSp.setAdapter(collectAdapter);
        mDataLengthSp.setAdapter(dataLengthAdapter);
        mDataLengthSp.setSelection(1);
        mVerifySp.setAdapter(verifyAdapter);
        mStopSp.setAdapter(stopAdapter);

        // Serial settings stay locked until the RS485 switch is turned on
        mBoteSp.setEnabled(false);
        mDataLengthSp.setEnabled(false);
        mVerifySp.setEnabled(false);
        mStopSp.setEnabled(false);

        // Position 0 is the host and positions 1 to 6 are extensions, matching the order of
        // runtimeList. Spinner reports its first selection on layout, after initData returns, so
        // case 0 also runs once at startup and fills the host defaults.
        mRuntimeSp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        // setDefaultValue runs only once isReadCompleted is true. Before that,
                        // changing the runtime leaves the field values as they are.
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
                        // These calls come from the spinner, not from inside a switch listener. So
                        // each switch that was on runs its own listener, which hides its section
                        // and disables its fields.
                        mRsswitch.setChecked(false);
                        mEthernetSwitch.setChecked(false);
                        mNetworkSwitch.setChecked(false);
                        mUsedEt.setEnabled(true);
                        // The maximum field stays read-only even for the host. Of the two counts,
                        // only mUsedEt is editable.
                        mMaxConfigEt.setEnabled(false);
                        // The list is refilled with the same two entries, in the order the collect
                        // count listener depends on, and a fresh adapter is bound to it.
                        collectCountList.clear();
                        collectCountList.add("单独配置");
                        collectCountList.add("透传配置");
                        collectCountAdapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_item_layout, collectCountList);
                        collectCountAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        mCollectCountSp.setAdapter(collectCountAdapter);
                        // Every return to the host resets the cloud address, port 6001, address 1
                        // and data length 8 (index 1 of dataLengthList). Any edits made to these
                        // fields are lost.
                        mYunIpEt.setText("203.0.113.10");
                        mNetworkPortEt.setText("6001");
                        mAddressEt.setText("1");
                        mDataLengthSp.setSelection(1);
                        collectLL.setVisibility(View.VISIBLE);
                        // Storing 0 here is what makes the next move to an extension ask for
                        // confirmation again.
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
                        // Only a move away from the host asks for confirmation and sends the
                        // command. Switching between extensions goes straight to the else branch.
                        // previousRuntime changes only inside the confirm action, so it still
                        // reads 0 while the dialog is open.
                        if (previousRuntime == 0) {
                            new QMUIDialog.MessageDialogBuilder(getActivity())
                                    .setTitle("提示")
                                    .setMessage("确定要切换到扩展吗？")
                                    .addAction("取消", new QMUIDialogAction.ActionListener() {
                                        @Override
                                        public void onClick(QMUIDialog dialog, int index) {
                                            dialog.dismiss();
                                            // Setting the spinner back to position 0 fires this
                                            // listener again with case 0. That restores the host
                                            // defaults and unchecks the three switches.
                                            mRuntimeSp.setSelection(0);
                                        }
                                    })
                                    .addAction("确定", new QMUIDialogAction.ActionListener() {
                                        @Override
                                        public void onClick(QMUIDialog dialog, int index) {
                                            dialog.dismiss();
                                            // The command is written only on a confirmed move from
                                            // the host. Changing from one extension to another
                                            // writes nothing.
                                            writeByte("$W10&");
                                            previousRuntime = 1;
                                            if (isReadCompleted) {
                                                setDefaultValue();
                                            }
                                            disableInput();
                                            // The read units are dropped before the unit layout is
                                            // rebuilt, so the new layout starts empty. Position 1
                                            // of mCollectCountSp then counts 0 until new reads
                                            // arrive.
                                            mUnitReadMap.clear();
                                            initUnitLayout();
                                        }
                                    }).show();
                        } else {
                            previousRuntime = 1;
                            if (isReadCompleted) {
                                setDefaultValue();
                            }
                            disableInput();
                            mUnitReadMap.clear();
                            initUnitLayout();
                        }
                        break;
                    // Cases 2 to 6 repeat case 1 and differ only in the value stored in
                    // previousRuntime. A change to one branch has to be made in all six.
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

        // Position 0 takes mCabinetUsed from mUsedEt at the moment of selection. Blank or
        // non-numeric text throws inside the try and leaves the previous value in place. Position
        // 1 uses the number of units held in mUnitReadMap. Later edits of mUsedEt are not picked
        // up by this listener.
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

        // Position 0 hides and disables both Zigbee fields. Any other position shows and enables
        // them again.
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

        // Every field is enabled first and then locked again when the runtime spinner is not on
        // position 0, so RS485 can only stay on for the host. Calling setChecked(false) from
        // inside this listener does not call the listener again, so the revert branch has to hide
        // rsContent and disable the fields itself.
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

        // This follows the RS485 pattern. The fields are opened first, then given the background
        // colour and disabled again when an extension is selected. The nested setChecked(false)
        // does not re-enter this listener, so only the steps written in the revert branch take
        // effect there.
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

        // The same host-only rule applies here. Turning network off, or being refused it, also
        // unchecks all five SMS switches. Those are other buttons, so their own listeners run and
        // disable each number field.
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

        // When switched on, the number field is enabled, focused and given a hint. Switching off
        // only disables it and keeps its text and white background. The four SMS switches below
        // follow the same pattern.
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

        initBlueTooth();
        mAdapter = new BluetoothDeviceAdapter(getActivity());
        mDevicesList.setAdapter(mAdapter);

        mDevicesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Nothing happens if the adapter has no device list. Otherwise the click position
                // indexes that list, and the list is hidden and the settings shown before the
                // connection starts.
                if (mAdapter.getDevices() != null) {
                    BleDevice bleDevice = (BleDevice) mAdapter.getDevices().get(position);
                    mDevicesList.setVisibility(View.GONE);
                    mContent.setVisibility(View.VISIBLE);
                    connect(bleDevice);
                }
            }
        });

        // The watcher only warns; the text is kept and nothing is blocked. It runs on every
        // change, so with mCabinetInstalled at 8, typing "1" then "2" gives no warning on "1" and
        // warns on "12".
        mUsedEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(s.toString())) {
                    // The comparison uses mCabinetInstalled as it stands at the time of typing.
                    // While it is still 0, any entry above 0 warns.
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
}
