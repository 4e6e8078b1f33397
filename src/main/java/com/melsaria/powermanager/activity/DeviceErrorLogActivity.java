/*
 * Lists error records in a pull-to-refresh RecyclerView. initData reads a device id from the
 * launching intent, sets up the refresh layout and a vertical list, then calls requestData, which
 * asks the server for the first page of errors for the logged-in user. A non-empty page fills a
 * new DeviceErrorAdapter and an empty one shows a hint panel instead. Pulling down repeats the
 * same request, while the load-more gesture fetches nothing.
 */
package com.melsaria.powermanager.activity;

import android.content.Intent;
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
import com.melsaria.powermanager.adapter.DeviceErrorAdapter;
import com.melsaria.powermanager.modules.device.DeviceErrorInfoPageModule;
import com.melsaria.powermanager.modules.vo.PowerDeviceInfoErrorVo;
import com.melsaria.powermanager.network.RequestCenter;
import com.melsaria.powermanager.network.http.exception.OkHttpException;
import com.melsaria.powermanager.network.http.listener.DisposeDataListener;
import com.melsaria.powermanager.network.http.request.RequestParams;
import com.melsaria.powermanager.utils.SharePreferenceUtil;

import java.util.List;

public class DeviceErrorLogActivity extends BaseActivity {

    @BindView(R.id.title_tv)
    TextView titleTv;
    @BindView(R.id.title_iv)
    ImageView titleIv;
    @BindView(R.id.hint_ll)
    LinearLayout mHintLl;
    @BindView(R.id.device_info_rv)
    RecyclerView errorRv;
    @BindView(R.id.refresh_ll)
    SmartRefreshLayout mRefreshLl;

    /**
     * Set from the DEVICE_ID intent extra in initData, and becomes null if the intent lacks that
     * extra.
     */
    private String deviceId = "";
    private DeviceErrorAdapter mAdapter;

    @Override
    protected void initData() {
        // Assigned first because the adapter, refresh header and footer are all built with
        // mContext.
        mContext = this;
        Intent intent = getIntent();
        if (intent != null) {
            deviceId = intent.getStringExtra("DEVICE_ID");
        }
        initRefreshLayout();
        // The override gives each row full width and content height by default, instead of
        // wrapping both dimensions.
        errorRv.setLayoutManager(new LinearLayoutManager(mContext){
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
                // The header closes 2000 ms after the pull whatever the timing of the new request.
                refreshLayout.finishRefresh(2000);
                requestData();
            }
        });
        mRefreshLl.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Load more only closes the footer after 2000 ms; no further page is requested.
                refreshLayout.finishLoadMore(2000);
            }
        });
        mRefreshLl.setRefreshHeader(new WaterDropHeader(mContext));
        mRefreshLl.setRefreshFooter(new FalsifyFooter(mContext));
    }



    private void requestData() {
        RequestParams params = new RequestParams();
        // The query is keyed by the user's id, with page 1 and size 8 fixed, so later pages are
        // never asked for.
        params.put("userId", SharePreferenceUtil.getUserInfo().getId() + "");
        params.put("pageNum", "1");
        params.put("pageSize", "8");
        RequestCenter.getErrorList(params, new DisposeDataListener() {
            @Override
            public void onSuccess(Object responseObj) {
               DeviceErrorInfoPageModule pageModule= (DeviceErrorInfoPageModule)responseObj;
               // Any other response code leaves the current views as they are, and a failure is
               // only logged.
               if(pageModule.getCode()==200){
                   List<PowerDeviceInfoErrorVo> errorList=pageModule.getRows();
                   // An empty page swaps in the hint panel; otherwise each successful load builds
                   // a fresh adapter that replaces the previous one.
                   if(errorList.size()==0){
                       mHintLl.setVisibility(View.VISIBLE);
                       errorRv.setVisibility(View.GONE);
                   }else{
                       mHintLl.setVisibility(View.GONE);
                       errorRv.setVisibility(View.VISIBLE);
                       mAdapter = new DeviceErrorAdapter(mContext,errorList);
                       errorRv.setAdapter(mAdapter);
                   }
               }
            }

            @Override
            public void onFailure(Object reasonObj) {
                Log.e(TAG,((OkHttpException)reasonObj).getEmsg());
            }
        });
    }

    /**
     * Only title_iv is bound to this handler; a tap finishes the activity.
     */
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
        return R.layout.activity_error_log_layout;
    }
}
