/*
 * Screen with a title bar and a list view: tapping the title icon closes it, and startup checks
 * the launching intent for a string list extra stored under DEVICES.
 */
package com.melsaria.powermanager.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.melsaria.powermanager.R;
import com.melsaria.powermanager.activity.base.BaseActivity;

public class BluetoothActivity extends BaseActivity {

    /**
     * Intent extra key under which initData looks for a string ArrayList.
     */
    public static final String DEVICES = "DEVICES";


    @BindView(R.id.title_iv)
    ImageView mTitleIv;
    @BindView(R.id.title_tv)
    TextView mTitleTv;
    @BindView(R.id.list_view)
    ListView mListView;


    @Override
    protected void initData() {
        if (null != getIntent()) {
            if (null != getIntent().getStringArrayListExtra(DEVICES)) {
                getIntent().getStringArrayListExtra(DEVICES);
            }
        }
    }


    /**
     * Only the title icon is bound to this handler, so the single case covers every call, and a
     * tap finishes the activity.
     */
    @OnClick({R.id.title_iv})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_iv:
                finish();
                break;
        }
    }



    @Override
    public int getLayoutId() {
        return R.layout.activity_show_bluetooth_layout;
    }
}
