/*
 * Shows a device list, a hint area and a main area, with a back button that closes the screen. The
 * views are bound in onCreate, but initData is empty, so nothing fills the list or switches the
 * hint.
 */
package com.melsaria.powermanager.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.melsaria.powermanager.R;
import com.melsaria.powermanager.activity.base.BaseActivity;

public class ReplaceDeviceActivity extends BaseActivity {

    @BindView(R.id.devices_lv)
    ListView mDevicesLv;
    @BindView(R.id.hint_ll)
    LinearLayout mHintLl;
    @BindView(R.id.main_ll)
    LinearLayout mMainLl;

    @Override
    public int getLayoutId() {
        return R.layout.activity_replace_device_layout;
    }

    @Override
    @OnClick({R.id.back_iv})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_iv:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    /**
     * No adapter is set on mDevicesLv here, so the list stays empty.
     */
    @Override
    protected void initData() {

    }
}
