/*
 * Collects a 12-character device serial, an address, an optional remark and up to five phone
 * numbers, and sends them through RequestCenter.updateDevice for the current user. The serial is
 * typed or scanned: the scanner opens directly when camera permission is held, or from
 * onRequestPermissionsResult once it is granted. The address comes from a province, city and
 * district picker. On the add button, onClick runs its checks in order, and checkMobile fills the
 * shared mMobileList that the request is then built from. A 200 result code opens MainActivity.
 */
package com.melsaria.powermanager.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lljjcoder.Interface.OnCityItemClickListener;
import com.lljjcoder.bean.CityBean;
import com.lljjcoder.bean.DistrictBean;
import com.lljjcoder.bean.ProvinceBean;
import com.lljjcoder.style.cityjd.JDCityConfig;
import com.lljjcoder.style.cityjd.JDCityPicker;
import com.lljjcoder.style.citylist.Toast.ToastUtils;
import com.melsaria.powermanager.R;
import com.melsaria.powermanager.activity.base.BaseActivity;
import com.melsaria.powermanager.modules.CommonModule;
import com.melsaria.powermanager.modules.vo.PowerDeviceMobile;
import com.melsaria.powermanager.network.RequestCenter;
import com.melsaria.powermanager.network.http.exception.OkHttpException;
import com.melsaria.powermanager.network.http.listener.DisposeDataListener;
import com.melsaria.powermanager.network.http.request.RequestParams;
import com.melsaria.powermanager.utils.PermissionConstants;
import com.melsaria.powermanager.utils.SharePreferenceUtil;
import com.melsaria.powermanager.utils.Util;
import com.melsaria.powermanager.zxing.app.CaptureActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddDeviceActivity extends BaseActivity {

    /**
     * Request code for the scanner; onActivityResult only accepts results that carry it.
     */
    private static final int QRCODE_RESULT = 1;
    @BindView(R.id.back_iv)
    ImageView mBackIv;
    @BindView(R.id.add_tv)
    TextView mAddTv;
    @BindView(R.id.title)
    TextView mTitle;
    @BindView(R.id.code_iv)
    ImageView mCodeIv;
    @BindView(R.id.code_et)
    EditText mCodeEt;
    @BindView(R.id.mobile1_cb)
    CheckBox mobile1Cb;
    @BindView(R.id.mobile1_et)
    EditText mobile1Et;
    @BindView(R.id.mobile2_cb)
    CheckBox mobile2Cb;
    @BindView(R.id.mobile2_et)
    EditText mobile2Et;
    @BindView(R.id.mobile3_cb)
    CheckBox mobile3Cb;
    @BindView(R.id.mobile3_et)
    EditText mobile3Et;
    @BindView(R.id.mobile4_cb)
    CheckBox mobile4Cb;
    @BindView(R.id.mobile4_et)
    EditText mobile4Et;
    @BindView(R.id.mobile5_cb)
    CheckBox mobile5Cb;
    @BindView(R.id.mobile5_et)
    EditText mobile5Et;
    @BindView(R.id.select_tv)
    TextView mSelectTv;
    @BindView(R.id.info_et)
    EditText mInfoEt;
    private String deviceId;
    public static final String DEVICE_ID = "DEVICE_ID";
    public static final String EDIT = "EDIT";
    /**
     * Filled by checkMobile with one entry per non-empty phone field, in field order 1 to 5, and
     * read when the request is built.
     */
    private List<PowerDeviceMobile> mMobileList=new ArrayList<>();

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful scan is used; a cancelled scanner returns another result code and the
        // field keeps its text. The scanned value is not checked here; the 12-character check
        // happens when add is pressed.
        if (requestCode == QRCODE_RESULT && resultCode == RESULT_OK) {
            String result = data.getStringExtra(CaptureActivity.SCAN_RESULT);
            if (!TextUtils.isEmpty(result)) {
                mCodeEt.setText(result);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 2 is the request code passed to requestPermission in the code_iv case below. The two
        // values must stay in step. A denied camera permission opens no scanner.
        if (2 == requestCode && hasPermission(PermissionConstants.CAMERA_PERMISSION)) {
            Intent qrCodeIntent = new Intent(this, CaptureActivity.class);
            startActivityForResult(qrCodeIntent, QRCODE_RESULT);
        }
    }

    @Override
    @OnClick({R.id.back_iv, R.id.add_tv, R.id.code_iv, R.id.select_tv})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_iv:
                finish();
                break;
            case R.id.add_tv:
                // Checks run top to bottom and stop at the first failure, e.g. a serial "ABC123"
                // trims to 6 characters and fails here before the address or phones are looked at.
                if (mCodeEt.getText().toString().trim().length() != 12) {
                    Util.showShortToast("请先扫码或者输入12位序列号");
                    return;
                }else if (mSelectTv.getText().equals("点击选择地址")) {
                    Util.showShortToast("请先选择地址");
                }else if (mInfoEt.getText().toString().trim().length() >60) {
                    Util.showShortToast("请将备注信息小于60字");
                } else if (checkMobile(mCodeEt.getText().toString().trim())!=0)
                {
                    ToastUtils.showShortToast(this,"手机号"+checkMobile(mCodeEt.getText().toString().trim())+"不合规");
                }
                else if(checkMobileRepeat())//手机号不能重复
                {
                    ToastUtils.showShortToast(this,"手机号不能重复");
                }
                else {
                    // Built from the state checkMobile left in mMobileList; the serial is trimmed,
                    // while area and remark are sent as shown.
                    RequestParams requestParams=new RequestParams();
                    requestParams.put("deviceId",mCodeEt.getText().toString().trim());

                    List<RequestParams> powerDeviceMobileList=new ArrayList<>();
                    // Each phone becomes its own parameter set; priority goes as a string, "1" for
                    // a checked box and "2" otherwise.
                    for (PowerDeviceMobile powerDeviceMobile:mMobileList)
                    {
                        RequestParams mobileParams=new RequestParams();
                        mobileParams.put("phone",powerDeviceMobile.getPhone());
                        mobileParams.put("deviceId",powerDeviceMobile.getDeviceId());
                        mobileParams.put("priority",""+powerDeviceMobile.getPriority());
                        powerDeviceMobileList.add(mobileParams);
                    }

                    requestParams.putList("powerDeviceMobileList",powerDeviceMobileList);
                    // The user id is read from the saved user info at send time.
                    requestParams.put("userId",""+ SharePreferenceUtil.getUserInfo().getId());
                    requestParams.put("area",mSelectTv.getText().toString());
                    requestParams.put("remark",mInfoEt.getText().toString());

                    // The server's message is toasted for every reply; only code 200 moves on to
                    // MainActivity, otherwise the user stays on the form.
                    RequestCenter.updateDevice(requestParams, new DisposeDataListener() {
                        @Override
                        public void onSuccess(Object responseObj) {
                            CommonModule commonModule= (CommonModule) responseObj;
                            Util.showShortToast(commonModule.getMsg());
                            if (commonModule.getCode()==200)
                                startActivity(MainActivity.class);
                        }

                        @Override
                        public void onFailure(Object reasonObj) {
                           Log.e("error_add_device", ((OkHttpException) reasonObj).getEmsg());
                        }
                    });
                }
                break;
            case R.id.code_iv:
                // With camera permission the scanner opens at once; otherwise request code 2 is
                // used and the scanner opens from onRequestPermissionsResult once granted.
                if (hasPermission(PermissionConstants.CAMERA_PERMISSION)) {
                    Intent qrCodeIntent = new Intent(this, CaptureActivity.class);
                    startActivityForResult(qrCodeIntent, QRCODE_RESULT);
                } else {
                    requestPermission(2, PermissionConstants.CAMERA_PERMISSION);
                }
                break;
            case R.id.select_tv:
                // Hides the keyboard from the two text fields so it does not cover the picker.
                Util.hideSoftKeyboard(this, mInfoEt, mCodeEt);
                JDCityPicker jdCityPicker = new JDCityPicker();

                JDCityConfig jdCityConfig = new JDCityConfig.Builder().build();
                // PRO_CITY_DIS makes the picker ask for all three levels, so onSelected receives a
                // province, a city and a district.
                jdCityConfig.setShowType(JDCityConfig.ShowType.PRO_CITY_DIS);

                jdCityPicker.init(this);
                jdCityPicker.setConfig(jdCityConfig);

                jdCityPicker.setOnCityItemClickListener(new OnCityItemClickListener() {
                    @Override
                    public void onSelected(ProvinceBean province, CityBean city, DistrictBean district) {
                        // Names are joined with no separator; this text replaces the placeholder
                        // that blocks the add check and is later sent as area.
                        mSelectTv.setText(province.getName() +city.getName() + district.getName());
                    }

                    // Cancelling leaves the address view unchanged, so an address never chosen
                    // still blocks sending.
                    @Override
                    public void onCancel() {

                    }
                });
                jdCityPicker.showCityPicker();

                break;
        }
    }

    /**
     * 校验手机号是否重复
     * @return true表示有重复的手机号
     */
    private boolean checkMobileRepeat() {
        // Counts filled fields, then puts every trimmed value into a map as a key, where equal
        // values collapse into one key. Example: fields A, empty, A, B, empty give num 3 and keys
        // {A, B, ""}.
        int num=0;
        if (!TextUtils.isEmpty(mobile1Et.getText().toString().trim())) num++;
        if (!TextUtils.isEmpty(mobile2Et.getText().toString().trim())) num++;
        if (!TextUtils.isEmpty(mobile3Et.getText().toString().trim())) num++;
        if (!TextUtils.isEmpty(mobile4Et.getText().toString().trim())) num++;
        if (!TextUtils.isEmpty(mobile5Et.getText().toString().trim())) num++;
        Map<String,String> mobiles=new HashMap<>();
        mobiles.put(mobile1Et.getText().toString().trim(),"");
        mobiles.put(mobile2Et.getText().toString().trim(),"");
        mobiles.put(mobile3Et.getText().toString().trim(),"");
        mobiles.put(mobile4Et.getText().toString().trim(),"");
        mobiles.put(mobile5Et.getText().toString().trim(),"");
        // 只比较已填写的手机号
        mobiles.remove("");

        // After the empty key is removed, the example leaves {A, B}, size 2 against num 3, so a
        // repeat is reported. All fields empty give 0 and 0, no repeat.
        if (mobiles.size()!=num) return true;
        return false;
    }

    /**
     * 校验手机号格式，并把已填写的手机号放入mMobileList
     * @return 0表示全部正确，否则为第一个不合规手机号的序号
     */
    private int checkMobile(String deviceId) {
        // Cleared first so entries from an earlier press of add are not sent again; on a failing
        // field the method returns holding only the entries for fields before it.
        mMobileList.clear();
        if (!TextUtils.isEmpty(mobile1Et.getText().toString().trim())) {
            // Empty fields are skipped, so none of the five numbers is required.
            if (Util.isMobile(mobile1Et.getText().toString().trim())==false)return 1;
            PowerDeviceMobile powerDeviceMobile=new PowerDeviceMobile();
            powerDeviceMobile.setPhone(mobile1Et.getText().toString().trim());
            // A checked box gives priority 1, an unchecked one priority 2.
            powerDeviceMobile.setPriority(mobile1Cb.isChecked()?1:2);
            // The deviceId argument is the trimmed serial from the code field.
            powerDeviceMobile.setDeviceId(deviceId);

            mMobileList.add(powerDeviceMobile);
        }
        if (!TextUtils.isEmpty(mobile2Et.getText().toString().trim())) {
            if (Util.isMobile(mobile2Et.getText().toString().trim())==false)return 2;
            PowerDeviceMobile powerDeviceMobile=new PowerDeviceMobile();
            powerDeviceMobile.setPhone(mobile2Et.getText().toString().trim());
            powerDeviceMobile.setPriority(mobile2Cb.isChecked()?1:2);
            powerDeviceMobile.setDeviceId(deviceId);
            mMobileList.add(powerDeviceMobile);

        }
        if (!TextUtils.isEmpty(mobile3Et.getText().toString().trim())) {
            if (Util.isMobile(mobile3Et.getText().toString().trim())==false)return 3;
            PowerDeviceMobile powerDeviceMobile=new PowerDeviceMobile();
            powerDeviceMobile.setPhone(mobile3Et.getText().toString().trim());
            powerDeviceMobile.setPriority(mobile3Cb.isChecked()?1:2);
            powerDeviceMobile.setDeviceId(deviceId);

            mMobileList.add(powerDeviceMobile);

        }
        if (!TextUtils.isEmpty(mobile4Et.getText().toString().trim())) {
            if (Util.isMobile(mobile4Et.getText().toString().trim())==false)return 4;
            PowerDeviceMobile powerDeviceMobile=new PowerDeviceMobile();
            powerDeviceMobile.setPhone(mobile4Et.getText().toString().trim());
            powerDeviceMobile.setPriority(mobile4Cb.isChecked()?1:2);
            powerDeviceMobile.setDeviceId(deviceId);

            mMobileList.add(powerDeviceMobile);

        }
        if (!TextUtils.isEmpty(mobile5Et.getText().toString().trim())) {
            if (Util.isMobile(mobile5Et.getText().toString().trim())==false)return 5;
            PowerDeviceMobile powerDeviceMobile=new PowerDeviceMobile();
            powerDeviceMobile.setPhone(mobile5Et.getText().toString().trim());
            powerDeviceMobile.setPriority(mobile5Cb.isChecked()?1:2);
            powerDeviceMobile.setDeviceId(deviceId);
            mMobileList.add(powerDeviceMobile);
        }
        return 0;
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills the @BindView fields and click handlers through AddDeviceActivity_ViewBinding;
        // every view field read in onClick and the check methods is null until this call.
        ButterKnife.bind(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_add_device_layout;
    }

    /**
     * Left empty: the form starts blank and loads nothing.
     */
    @Override
    protected void initData() {

    }
}
