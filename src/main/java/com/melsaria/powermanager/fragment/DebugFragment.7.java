package com.melsaria.powermanager.fragment;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Build;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;
import com.clj.fastble.data.BleDevice;
import com.lljjcoder.style.citylist.Toast.ToastUtils;
import com.qmuiteam.qmui.skin.QMUISkinManager;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
import com.qmuiteam.qmui.widget.popup.QMUIFullScreenPopup;
import com.qmuiteam.qmui.widget.popup.QMUIPopups;
import com.melsaria.powermanager.R;
import com.melsaria.powermanager.adapter.DebugUnitAdapter;
import com.melsaria.powermanager.fragment.base.BaseFragment;
import com.melsaria.powermanager.modules.vo.DebugUnitModule;
import com.melsaria.powermanager.utils.SharePreferenceUtil;
import com.melsaria.powermanager.utils.Util;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class DebugFragment extends BaseFragment {

    private BluetoothAdapter mBluetoothAdapter;
    private BluetoothManager mBluetoothManager;

    private BleDevice mBleDevice;

    private boolean isInterrupt;

    private int previousRuntime = 1;

    @BindView(R.id.agreement_sp)
    Spinner mAgreementSp;
    @BindView(R.id.collect_count_sp)
    Spinner mCollectCountSp;
    @BindView(R.id.collect_sp)
    Spinner mCollectSp;
    @BindView(R.id.cycle_sp)
    Spinner mCycleSp;
    @BindView(R.id.max_config_et)
    EditText mMaxConfigEt;
    @BindView(R.id.runtime_sp)
    Spinner mRuntimeSp;
    @BindView(R.id.unit_recycler_view)
    RecyclerView mUnitRecyclerView;
    @BindView(R.id.used_et)
    EditText mUsedEt;
    @BindView(R.id.zigbee_code_et)
    EditText mZigbeeCodeEt;

    private DebugUnitAdapter mUnitAdapter;

    //读取回来的单元数据
    private Map<String, DebugUnitModule> mUnitReadMap = new TreeMap<>(new Comparator<String>() {

        @Override
        public int compare(String lhs, String rhs) {
            int ret = 1;
            try {
                ret = Integer.parseInt(lhs)
                        - Integer.parseInt(rhs);
            } catch (Exception e) {
            }
            return ret;
        }
    });
    //真实数据
    private Map<String, DebugUnitModule> mRealMap = new TreeMap<>(new Comparator<String>() {

        @Override
        public int compare(String lhs, String rhs) {
            int ret = 1;
            try {
                ret = Integer.parseInt(lhs)
                        - Integer.parseInt(rhs);
            } catch (Exception e) {
            }
            return ret;
        }
    });

    private int mCabinetInstalled;
    private int mCabinetUsed = 0;

    private void acceptR1(String code){
        //设置相关参数
        String modelLocation = code.substring(4, 5);
        String cycleLocation = code.substring(5, 6);
        String collectCountLocation = code.substring(6, 7);
        String proLocation = code.substring(7, 8);
        String collectLocation = code.substring(8, 9);
        String config = code.substring(9, 11);
        String zigCode = code.substring(11, 14);
        String zigId = code.substring(14,16);

        //配置单元数
        if (Util.isInteger(config)) {
            mCabinetInstalled = Integer.parseInt(config);
            mMaxConfigEt.setText(String.valueOf(mCabinetInstalled));
        }

        //运行时间
        if (Util.isInteger(modelLocation) && Integer.parseInt(modelLocation) < mRuntimeSp.getAdapter().getCount())
        {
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

    @BindView(R.id.zigbee_et)
    EditText zigbeeEt;


    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    private void initBlueTooth(){

        mBluetoothManager = (BluetoothManager) getActivity().getSystemService(Context.BLUETOOTH_SERVICE);
        mBluetoothAdapter = mBluetoothManager.getAdapter();
    }

    @BindView(R.id.id_tv)
    TextView mIdTv;

    //修改序列号
    private void updateDeviceId() {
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
        int id = v.getId();
        switch (id) {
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

                                SimpleDateFormat format = new SimpleDateFormat("dd");
                                SimpleDateFormat format2 = new SimpleDateFormat("MM");
                                String dayStr = format.format(new Date());
                                String monthStr = format2.format(new Date());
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

                                    TextView mInitTv = (TextView) debugDialogView.findViewById(R.id.init_tv);
                                    TextView mReadPointTv = (TextView) debugDialogView.findViewById(R.id.read_point_tv);
                                    TextView mSetPointTv = (TextView) debugDialogView.findViewById(R.id.set_point_tv);
                                    TextView mSetCenterPointTv = (TextView) debugDialogView.findViewById(R.id.set_center_point_tv);

                                    TextView readAntennaSignalBt = (TextView) debugDialogView.findViewById(R.id.read_antenna_signal_tv);
                                    TextView updateDeviceIdTv = (TextView) debugDialogView.findViewById(R.id.update_device_id_tv);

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
                                            writeByte("$W10&");
                                        }
                                    });

                                    mReadPointTv.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            if (popup != null) {
                                                popup.dismiss();
                                            }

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
                                            writeByte("$W11&");
                                        }
                                    });

                                    mSetCenterPointTv.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            if (popup != null) {
                                                popup.dismiss();
                                            }
                                            readByte("$R12&");
                                        }
                                    });

                                    readAntennaSignalBt.setOnClickListener(new View.OnClickListener() {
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

                if (mUnitRecyclerView.getChildCount() >= mCount) {
                    ToastUtils.showLongToast(getActivity(), "添加失败，已达到最大容量");
                    return;
                }

                //取出存在的值存入mRealMap
                if (mRealMap.size() > 0){

                    for (int i = 0; i < mUnitRecyclerView.getChildCount(); i++){


                        View child = mUnitRecyclerView.getChildAt(i);

                        EditText mModelEt = (EditText) child.findViewById(R.id.model_et);
                        EditText mUnitEt = (EditText) child.findViewById(R.id.number_et);
                        EditText mTempEt = (EditText) child.findViewById(R.id.max_temp_et);
                        EditText mNoEt = (EditText) child.findViewById(R.id.no_et);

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
                DebugUnitModule.ConfigModule configModule = module.new ConfigModule();
                configModule.setIsEnable(1);
                configModule.setIsShowLocal(0);
                module.setConfigModule(configModule);

                DebugUnitModule moduleF = mUnitReadMap.get(String.valueOf(mRealMap.size() + 1));
                if (moduleF != null) {


                    if (moduleF.getSingleModule("A") != null) {

                        module.addSingleMap("A", moduleF.getSingleModule("A"));
                    } else {


                        DebugUnitModule.SingleModule singleModuleA = module.new SingleModule();
                        singleModuleA.setCode("0000A");
                        module.addSingleMap("A", singleModuleA);
                    }

                    if (moduleF.getSingleModule("B") != null) {
                        module.addSingleMap("B", moduleF.getSingleModule("B"));
                    } else {


                        DebugUnitModule.SingleModule singleModuleB = module.new SingleModule();
                        singleModuleB.setCode("0000B");
                        module.addSingleMap("B", singleModuleB);
                    }

                    if (moduleF.getSingleModule("C") != null) {
                        module.addSingleMap("C", moduleF.getSingleModule("C"));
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



                mRealMap.put(String.valueOf(mRealMap.size() + 1), module);

                List<DebugUnitModule> moduleList = new ArrayList<>();

                for (Map.Entry<String, DebugUnitModule> entry: mRealMap.entrySet()){

                    moduleList.add(entry.getValue());
                    Log.e(TAG, entry.getKey());
                }

                mUnitAdapter.updateData(moduleList);


                mCabinetUsed = mCabinetUsed + 1;

                break;
            case R.id.remove_unit_tv:

                if (mBleDevice == null) {
                    ToastUtils.showLongToast(getActivity(), "未连接设备");
                    return;
                }

                if (mUnitRecyclerView.getChildCount() > 0) {


                    if (mRealMap.size() > 0){

                        for (int i = 0; i < mRealMap.size(); i++){


                            View child = mUnitRecyclerView.getChildAt(i);

                            EditText mModelEt = (EditText) child.findViewById(R.id.model_et);
                            EditText mUnitEt = (EditText) child.findViewById(R.id.number_et);
                            EditText mTempEt = (EditText) child.findViewById(R.id.max_temp_et);
                            EditText mNoEt = (EditText) child.findViewById(R.id.no_et);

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

}
