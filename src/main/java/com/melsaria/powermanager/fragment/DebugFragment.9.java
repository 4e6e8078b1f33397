package com.melsaria.powermanager.fragment;
import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.lljjcoder.style.citylist.Toast.ToastUtils;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;
import com.melsaria.powermanager.R;
import com.melsaria.powermanager.adapter.BluetoothDeviceAdapter;
import com.melsaria.powermanager.fragment.base.BaseFragment;
import com.melsaria.powermanager.modules.vo.DebugUnitModule;
import com.melsaria.powermanager.utils.CountDownTimer;
import com.melsaria.powermanager.utils.Util;

import java.io.UnsupportedEncodingException;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class DebugFragment extends BaseFragment {
    @BindView(R.id.devices_list)
    ListView mDevicesList;
    @BindView(R.id.scan_iv)
    ImageView mScanIv;
    @BindView(R.id.scan_ll)
    LinearLayout mScanLl;
    @BindView(R.id.out_tv)
    TextView mOutTv;
    @BindView(R.id.content)
    NestedScrollView mContent;
    @BindView(R.id.unit_recycler_view)
    RecyclerView mUnitRecyclerView;
    private QMUITipDialog tipDialog;
    private BluetoothAdapter mBluetoothAdapter;
    private BluetoothDeviceAdapter mAdapter;
    private boolean isScanning;
    private BleDevice mBleDevice;
    private boolean isConnected = false;
    /**
     * Keys are ordered as integers, so "2" sorts before "10" (2 - 10 = -8). If either key is not
     * numeric the result is always 1, never 0, so get() can never find a non-numeric key and put()
     * never replaces one.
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

    /**
     * Both arguments are 20000. readByte and writeByte call cancel() then start() before every
     * write. onFinish hides the loading dialog and drops every BLE connection.
     */
    private CountDownTimer returnTimer = new CountDownTimer(20000, 20000) {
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

    /**
     * Copies the edited text of each row back into mRealMap. This assumes RecyclerView child j
     * shows unit "j+1". A child that is not attached comes back null, and its unit keeps its old
     * values.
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
                    // A blank code becomes "0000" plus its letter, e.g. "0000A". checkCode rejects
                    // any code starting with "0000", so an enabled unit with a blank code fails
                    // validation.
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
     * The checks run in this order: location service, then Bluetooth on, then connection state.
     * Each early return asks the user to fix one thing, and no scan starts.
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
        // A missing adapter is handled the same as a disabled one: the system dialog to enable
        // Bluetooth is shown.
        if (mBluetoothAdapter == null || !mBluetoothAdapter.isEnabled()) {
            Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(intent, 0);
            return;
        }
        // While connected, this call acts as a disconnect toggle. It resets the UI to the idle
        // state instead of scanning.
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
        // The permission request does not block. The scan below starts whether or not it has been
        // granted yet.
        getBlePermissionFromSys();
        showLoading("蓝牙搜索中");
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
                    while (it.hasNext()) {
                        BleDevice device = it.next();
                        if (device == null) it.remove();
                        else if (device.getName() == null) it.remove();
                        else if (device.getName().equals("null")) it.remove();
                    }

                    // An empty result hides the list, shows the content view again and shows a
                    // toast.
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

    public void getBlePermissionFromSys() {
        // Runtime permissions apply only from API 23. One request asks for the whole array as soon
        // as any entry is missing.
        if (android.os.Build.VERSION.SDK_INT >= 23) {
            String[] permissons = new String[]{
                    Manifest.permission.ACCESS_COARSE_LOCATION
            };
            for (String str : permissons) {
                if (getActivity().checkSelfPermission(str) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(permissons, 102);
                    return;
                }
            }
        }
    }

    /**
     * Sends str followed by "\r\n", encoded with the platform default charset. The send happens 20
     * ms later on a Handler for the calling thread's Looper. mBleDevice is checked when that
     * delayed task runs, not at call time.
     */
    public void readByte(String str) {
        String s = str;
        Log.e("DebugFragment", s);
        Log.e("DebugFragment", BleManager.getInstance().getOperateTimeout() + "");
        // new Handler() needs a Looper on the calling thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mBleDevice != null) {
                    returnTimer.cancel();
                    returnTimer.start();
                    // Uses the same service and characteristic UUIDs as writeByte. A failed write
                    // disconnects all devices and sets the status text. A successful write does
                    // not.
                    BleManager.getInstance().write(mBleDevice,
                            "0000FFE0-0000-1000-8000-00805F9B34FB",
                            "0000FFE1-0000-1000-8000-00805F9B34FB",
                            ((s + "\r\n").getBytes()),
                            new BleWriteCallback() {

                                @Override
                                public void onWriteSuccess(int current, int total, byte[] justWrite) {
                                    Log.e(TAG, "发送读取指令    " + (s + "\r\n"));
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

    public void writeByte(String str) {
        Log.e("上传数据", str + "     " + str.length());
        try {
            if (mBleDevice != null) {
                returnTimer.cancel();
                returnTimer.start();
                // The false argument is fastble's split flag, so the whole buffer is passed as one
                // write. The bytes are GBK encoded and end with "\r\n". If GBK is unsupported,
                // nothing is sent and the exception is only printed.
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
                                // A failure here is only logged. The connection and the timeout
                                // timer are left as they are.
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

    @Override
    public void onDestroy() {
        super.onDestroy();
        BleManager.getInstance().disconnectAllDevice();
        BleManager.getInstance().destroy();
    }

    @Override
    public void onStop() {
        super.onStop();

    }

    private void showLoading(String msg) {
        // Dismissing first keeps at most one loading dialog referenced by tipDialog.
        hideLoading();
        tipDialog = new QMUITipDialog.Builder(getContext())
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                .setTipWord(msg)
                .create();
        tipDialog.show();
    }

    /**
     * tipDialog is cleared only when it is showing. A dialog that is created but not showing keeps
     * its reference.
     */
    private void hideLoading() {
        if (tipDialog != null && tipDialog.isShowing()) {
            tipDialog.dismiss();
            tipDialog.cancel();
            tipDialog = null;
        }
    }

    /**
     * value is the command name inserted into the retry prompt. Confirming calls sendInitData
     * again, but only while a device is set.
     */
    private void isRead(String value) {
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
     * An empty value falls back to the default retry message. Confirming copies the rows into
     * mRealMap again and validates them before uploadData runs.
     */
    private void isReUpload(String value) {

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
     * Returns the 1-based key of the first unit whose trimmed model equals its trimmed number, or
     * 0 if there is none. Only keys "1" to size() are visited, and missing keys are skipped.
     */
    private int checkRepeat() {
        for (int j = 0; j < mRealMap.size(); j++) {
            DebugUnitModule module = mRealMap.get(String.valueOf(j + 1));

            if (module == null) continue;
            String oldInput = module.getUnitModel().trim();
            String newInput = module.getUnitNumber().trim();
            if (oldInput.equals(newInput)) {
                return j + 1;
            }

        }
        return 0;
    }

    /**
     * Returns the 1-based key of the first unit whose model or number is empty. It also returns
     * that key if Util.getStringLength reports more than 14 for either field. Returns 0 when every
     * unit passes.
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
     * "1234B" passes, while "0000A" and "1234D" fail. Returns the 1-based key of the first failing
     * unit, or 0.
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

            // The ending only has to be one of the three letters; it need not match its slot.
            // codeA ending in "C" passes.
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
     * Returns true when the last character of value is A, B or C.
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
