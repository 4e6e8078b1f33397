/*
 * Shows the units of one device in a pull-to-refresh list and keeps them current. initData takes
 * the device id from the intent, sets up the list and calls requestData; a non-empty first
 * response builds a ChildAdapter and starts readInfoTimer, whose finish calls updateData and
 * restarts it until onDestroy cancels it. Both loaders pass rows through handleData, which orders
 * them by serial and fills gaps with placeholders.
 */
package com.melsaria.powermanager.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.scwang.smartrefresh.header.WaterDropHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.FalsifyFooter;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.melsaria.powermanager.R;
import com.melsaria.powermanager.activity.base.BaseActivity;
import com.melsaria.powermanager.adapter.ChildAdapter;
import com.melsaria.powermanager.modules.device.DeviceInfoPageModule;
import com.melsaria.powermanager.modules.vo.PowerDeviceInfo;
import com.melsaria.powermanager.network.RequestCenter;
import com.melsaria.powermanager.network.http.exception.OkHttpException;
import com.melsaria.powermanager.network.http.listener.DisposeDataListener;
import com.melsaria.powermanager.network.http.request.RequestParams;
import com.melsaria.powermanager.utils.CountDownTimer;

import java.util.ArrayList;
import java.util.List;

public class DeviceInfoActivity extends BaseActivity {

    @BindView(R.id.title_tv)
    TextView titleTv;
    @BindView(R.id.title_iv)
    ImageView titleIv;
    @BindView(R.id.hint_ll)
    LinearLayout mHintLl;
    @BindView(R.id.device_info_rv)
    RecyclerView deviceInfoRv;
    @BindView(R.id.refresh_ll)
    SmartRefreshLayout mRefreshLl;

    /**
     * Becomes null when no DEVICE_ID extra is given; both loaders then send no request.
     */
    private String deviceId = "";
    private ChildAdapter mAdapter;

    /**
     * Built with 30000 for both arguments; onTick does nothing and all the work is in onFinish.
     */
    private CountDownTimer readInfoTimer = new CountDownTimer(30000, 30000) {
        @Override
        public void onTick(long millisUntilFinished) { }

        @Override
        public void onFinish() {
            updateData();
            // Restarting after updateData is issued schedules the next reload without waiting for
            // this response.
            readInfoTimer.start();
        }
    };


    @Override
    protected void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            deviceId = intent.getStringExtra("DEVICE_ID");
        }
        initRefreshLayout();
        // Rows default to full width and content height rather than wrapping both dimensions.
        deviceInfoRv.setLayoutManager(new LinearLayoutManager(this){
            @Override
            public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT
                        , ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        });

        requestData();

    }

    private void initRefreshLayout() {
        mRefreshLl.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // The header closes after 2000 ms regardless; requestData then builds a new
                // adapter and starts the timer again.
                refreshLayout.finishRefresh(2000);
                requestData();

            }
        });
        mRefreshLl.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Load more only closes the footer after 2000 ms; nothing is fetched.
                refreshLayout.finishLoadMore(2000);

            }
        });
        mRefreshLl.setRefreshHeader(new WaterDropHeader(this));
        mRefreshLl.setRefreshFooter(new FalsifyFooter(this));
    }


    private void requestData() {
        if (!TextUtils.isEmpty(deviceId)) {
            RequestParams params = new RequestParams();
            params.put("deviceId", deviceId);
            RequestCenter.getDeviceInfoList(params, new DisposeDataListener() {
                @Override
                public void onSuccess(Object responseObj) {
                    DeviceInfoPageModule page=(DeviceInfoPageModule)responseObj;
                    // Other response codes are ignored, and a failure is only logged.
                    if(page.getCode()==200){
                        List<PowerDeviceInfo> deviceInfos=page.getRows();
                        if(deviceInfos.size()==0){
                            mHintLl.setVisibility(View.VISIBLE);
                            deviceInfoRv.setVisibility(View.GONE);
                        }else{
                            mHintLl.setVisibility(View.GONE);
                            deviceInfoRv.setVisibility(View.VISIBLE);
                            mAdapter = new ChildAdapter(DeviceInfoActivity.this, handleData(deviceInfos));
                            deviceInfoRv.setAdapter(mAdapter);
                            // The timer starts only once rows have arrived, so a device with no
                            // rows is never polled.
                            readInfoTimer.start(); //启动定时器刷新数据

                        }
                    }
                }

                @Override
                public void onFailure(Object reasonObj) {
                    Log.e(TAG,((OkHttpException)reasonObj).getEmsg());
                }
            });
        }
    }


    /**
     * 处理机组数据，转换为数组形式
     */
    private List<PowerDeviceInfo> handleData(List<PowerDeviceInfo> rows) {
        // The rows list must be non-empty, which both callers check; only the first row's unitNum
        // picks the mode.
        PowerDeviceInfo device=rows.get(0);
        long unitNum=device.getUnitNum();
        // With no unit count, rows keep server order and are renumbered 1, 2, 3 in place, and the
        // same list is returned.
        if(unitNum==0){
            for(int i=0;i<rows.size();i++){
                PowerDeviceInfo dInfo=rows.get(i);
                dInfo.setSerial(i+1);
            }
            return rows;
        }
        else{
            List<PowerDeviceInfo> result=new ArrayList<>();
            // The result has exactly unitNum entries ordered by serial. Example: unitNum 3 with
            // rows of serial 3 and 1 gives the serial 1 row, a placeholder for 2, then the serial
            // 3 row; serials of 0 or above 3 are dropped, and for a repeated serial the first
            // match wins.
            for(int i=1;i<=unitNum;i++){
                 /*开始填充数组数据*/
                boolean hasData=false;
                for(PowerDeviceInfo data:rows){
                    // Null rows are skipped rather than matched.
                    if((data!=null)&&(data.getSerial()==i)){
                        result.add(data);
                        hasData=true;
                        break;
                    }
                }
                //没有数据，说明发电机组未安装
                if(!hasData){
                    PowerDeviceInfo data=new PowerDeviceInfo();
                    data.setSerial(i);
                    // The error text "uninstall" marks a placeholder that carries only a serial.
                    data.setError("uninstall");
                    result.add(data);
                }
            }
            return result;
        }

    }



    /*数据更新*/
    private void updateData(){
        // Repeats requestData's query but hands the new rows to the existing adapter, so the list
        // updates in place without building an adapter or starting the timer.
        Log.e(TAG,"-------------数据更新-------------");
        if (!TextUtils.isEmpty(deviceId)) {
            RequestParams params = new RequestParams();
            params.put("deviceId", deviceId);
            RequestCenter.getDeviceInfoList(params, new DisposeDataListener() {
                @Override
                public void onSuccess(Object responseObj) {
                    DeviceInfoPageModule page=(DeviceInfoPageModule)responseObj;
                    if(page.getCode()==200){
                        List<PowerDeviceInfo> deviceInfos=page.getRows();
                        if(deviceInfos.size()==0){
                            mHintLl.setVisibility(View.VISIBLE);
                            deviceInfoRv.setVisibility(View.GONE);
                        }else{
                            mHintLl.setVisibility(View.GONE);
                            deviceInfoRv.setVisibility(View.VISIBLE);
                            // Without an adapter the fetched rows are dropped and only visibility
                            // changes.
                            if(mAdapter!=null){
                                mAdapter.setData(handleData(deviceInfos));
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Object reasonObj) {
                    Log.e(TAG,((OkHttpException)reasonObj).getEmsg());
                }
            });
        }
    }




    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the reload cycle, since onFinish would otherwise keep restarting the timer and
        // requesting data after the screen is gone.
        readInfoTimer.cancel();
    }

    @OnClick(R.id.title_iv)
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.title_iv:
                finish();
                break;
                default:

        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_device_info_layout;
    }
}
