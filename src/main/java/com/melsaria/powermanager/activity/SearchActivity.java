/*
 * Searches the signed-in user's devices by a typed key, lists the matches, and lets the user
 * delete a device with a left swipe or edit up to five contact numbers for a row. Both the search
 * button and pull-to-refresh call requestData. requestData builds a new adapter from the server
 * rows, or shows the empty hint when there are none. initData must run first, because it sets up
 * the refresh layout, the swipe handling and the layout manager. The contact dialog puts its five
 * text fields and checkboxes into activity fields. checkMobile reads those fields and fills
 * deviceMobileVos, which the confirm action sends to the server.
 */
package com.melsaria.powermanager.activity;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.lljjcoder.style.citylist.Toast.ToastUtils;
import com.qmuiteam.qmui.recyclerView.QMUIRVItemSwipeAction;
import com.qmuiteam.qmui.recyclerView.QMUISwipeAction;
import com.qmuiteam.qmui.skin.QMUISkinManager;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
import com.scwang.smartrefresh.header.WaterDropHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.FalsifyFooter;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.melsaria.powermanager.R;
import com.melsaria.powermanager.activity.base.BaseActivity;
import com.melsaria.powermanager.adapter.MonitorAdapter;
import com.melsaria.powermanager.modules.CommonModule;
import com.melsaria.powermanager.modules.device.DeviceListPageModule;
import com.melsaria.powermanager.modules.device.DeviceMobilePageModule;
import com.melsaria.powermanager.modules.vo.PowerDevice;
import com.melsaria.powermanager.modules.vo.PowerDeviceMobile;
import com.melsaria.powermanager.network.RequestCenter;
import com.melsaria.powermanager.network.http.exception.OkHttpException;
import com.melsaria.powermanager.network.http.listener.DisposeDataListener;
import com.melsaria.powermanager.network.http.request.RequestParams;
import com.melsaria.powermanager.utils.SharePreferenceUtil;
import com.melsaria.powermanager.utils.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchActivity extends BaseActivity {

    @BindView(R.id.search_et)
    EditText mSearchEt;
    @BindView(R.id.search_tv)
    TextView mSearchTv;
    @BindView(R.id.hint_ll)
    LinearLayout mHintLl;
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.refresh_ll)
    SmartRefreshLayout mRefreshLl;
    @BindView(R.id.title_iv)
    ImageView mTitleIv;
    /**
     * Rows from the last search that answered with code 200; each such search replaces them.
     */
    private List<PowerDevice> dataBeans;
    /**
     * Rebuilt on every non-empty search result. The swipe handler compares the clicked action with
     * its mDeleteAction, so a list must have loaded before a swipe can delete.
     */
    private MonitorAdapter mAdapter;
    /**
     * Slot fields are reassigned each time the contact dialog builds its content. checkMobile
     * reads them, so it only works after that dialog has been shown.
     */
    private EditText mobile1;
    private EditText mobile2;
    private EditText mobile3;
    private EditText mobile4;
    private EditText mobile5;
    /**
     * A checked box gives its slot priority 1; an unchecked box gives priority 2.
     */
    private CheckBox checkBox1;
    private CheckBox checkBox2;
    private CheckBox checkBox3;
    private CheckBox checkBox4;
    private CheckBox checkBox5;
    /**
     * Numbers accepted by the last checkMobile call, in slot order. Each call clears the list
     * first.
     */
    private List<PowerDeviceMobile> deviceMobileVos = new ArrayList<>();

    @Override
    protected void initData() {
        // Set here because the dialogs, the adapter and the layout manager all use mContext later.
        mContext = this;
        initRefreshLayout();

        // Only leftward swipes are allowed, and onSwiped does nothing. A row is removed only
        // through the dialog that opens when a revealed action is clicked.
        QMUIRVItemSwipeAction mSwipeAction = new QMUIRVItemSwipeAction(true, new QMUIRVItemSwipeAction.Callback() {
            @Override
            public int getSwipeDirection(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
                return QMUIRVItemSwipeAction.SWIPE_LEFT;
            }

            @Override
            public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {

            }

            @Override
            public void onClickAction(final QMUIRVItemSwipeAction swipeAction, final RecyclerView.ViewHolder selected, final QMUISwipeAction action) {
                super.onClickAction(swipeAction, selected, action);
                final QMUIDialog.MessageDialogBuilder builder = new QMUIDialog.MessageDialogBuilder(mContext)
                        .setTitle("提示")
                        .setMessage("确定要删除吗？")
                        .setSkinManager(QMUISkinManager.defaultInstance(mContext))
                        .addAction("取消", new QMUIDialogAction.ActionListener() {
                            @Override
                            public void onClick(QMUIDialog dialog, int index) {
                                dialog.dismiss();
                            }
                        });
                // If the clicked action is the adapter's delete action, the row leaves the list at
                // once. Otherwise the swipe is only reset. In both cases, the device id shown in
                // the row is still sent for removal.
                builder.addAction(0, "删除", QMUIDialogAction.ACTION_PROP_NEGATIVE, new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int i) {
                        if (action == mAdapter.mDeleteAction) {
                            mAdapter.remove(selected.getAdapterPosition());
                        } else {
                            swipeAction.clear();
                        }
                        // The id is read from the row's text view. If the row has no device_id_tv,
                        // no request is sent, but the dialog still closes.
                        TextView textView = selected.itemView.findViewById(R.id.device_id_tv);
                        if (textView != null) {
                            String deviceId = textView.getText().toString().trim();
                            RequestParams params = new RequestParams();
                            params.put("deviceId", deviceId);
                            params.put("userId", String.valueOf(SharePreferenceUtil.getUserInfo().getId()));
                            RequestCenter.removeList(params, new DisposeDataListener() {
                                @Override
                                public void onSuccess(Object responseObj) {
                                    CommonModule data = (CommonModule) responseObj;
                                    Util.showShortToast(data.getMsg());
                                    // Reloads with the current search key, so the list matches the
                                    // server after the delete.
                                    requestData();
                                }

                                @Override
                                public void onFailure(Object reasonObj) {
                                    Log.e("error_remove_limit", ((OkHttpException) reasonObj).getEmsg());
                                    // The row removed above comes back with the server's list.
                                    Util.showShortToast("请求失败");
                                    requestData();
                                }
                            });
                        }
                        //点击后取消弹出框
                        dialog.dismiss();
                    }
                });
                builder.create(R.style.QMUI_Dialog).show();
            }
        });
        // Without this call, swipes on the list would reveal no actions.
        mSwipeAction.attachToRecyclerView(mRecyclerView);

        // Overrides the default row params so that each row fills the width and wraps its height.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext) {

            public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
                        RecyclerView.LayoutParams.WRAP_CONTENT);
            }
        });
    }

    private void initRefreshLayout() {
        mRefreshLl.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // The header closes 2000 ms after the pull, whether or not the request has
                // answered by then.
                refreshLayout.finishRefresh(2000);
                requestData();
            }
        });
        mRefreshLl.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Load-more only closes the footer after 2000 ms; it fetches no further page.
                refreshLayout.finishLoadMore(2000);
            }
        });
        mRefreshLl.setRefreshHeader(new WaterDropHeader(this));
        mRefreshLl.setRefreshFooter(new FalsifyFooter(this));
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_search_layout;
    }


    /**
     * The back icon closes the screen. The search text hides the keyboard and then queries with
     * the current text.
     */
    @Override
    @OnClick({R.id.title_iv, R.id.search_tv})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_iv:
                finish();
                break;
            case R.id.search_tv:
                Util.hideSoftKeyboard(this, mSearchEt);
                requestData();
                break;
        }
    }

    /**
     * Sends the trimmed key and the user id. A blank key is sent as an empty string rather than
     * skipped.
     */
    private void requestData() {
        RequestParams params = new RequestParams();
        params.put("key", mSearchEt.getText().toString().trim());
        params.put("userId", String.valueOf(SharePreferenceUtil.getUserInfo().getId()));
        RequestCenter.getDeviceListById(params, new DisposeDataListener() {
            @Override
            public void onSuccess(Object responseObj) {
                DeviceListPageModule data = (DeviceListPageModule) responseObj;
                // Any other code leaves the previous list, adapter and visibility unchanged.
                if (data.getCode() == 200) {
                        dataBeans = data.getRows();
                    // Null or empty rows show the hint and hide the list. For example, zero
                    // matches hide the RecyclerView and show hint_ll.
                    if (dataBeans != null && dataBeans.size() > 0) {
                        mHintLl.setVisibility(View.GONE);
                        mRecyclerView.setVisibility(View.VISIBLE);
                        // A fresh adapter replaces the old one, so the list scrolls back to the
                        // top.
                        mAdapter = new MonitorAdapter(dataBeans, mContext);
                        mAdapter.setOnClickListener(new MonitorAdapter.OnClickListener() {
                            @Override
                            public void configContacts(PowerDevice dataBean) {
                                // The dialog's content view is built synchronously. The stored
                                // numbers arrive later from the request below and fill the slots
                                // then.
                                QMUIDialog.AutoResizeDialogBuilder builder = new QMUIDialog.AutoResizeDialogBuilder(mContext) {
                                    @Override
                                    public View onBuildContent(QMUIDialog dialog, Context context) {
                                        View view = LayoutInflater.from(mContext).inflate(R.layout.popup_config_contacts_layout, null, false);
                                        mobile1 = view.findViewById(R.id.mobile1_et);
                                        mobile2 = view.findViewById(R.id.mobile2_et);
                                        mobile3 = view.findViewById(R.id.mobile3_et);
                                        mobile4 = view.findViewById(R.id.mobile4_et);
                                        mobile5 = view.findViewById(R.id.mobile5_et);

                                        checkBox1 = view.findViewById(R.id.mobile1_cb);
                                        checkBox2 = view.findViewById(R.id.mobile2_cb);
                                        checkBox3 = view.findViewById(R.id.mobile3_cb);
                                        checkBox4 = view.findViewById(R.id.mobile4_cb);
                                        checkBox5 = view.findViewById(R.id.mobile5_cb);

                                        RequestParams params = new RequestParams();
                                        params.put("deviceId", dataBean.getDeviceId());

                                        // The slots may stay blank for a moment after the dialog
                                        // appears, until this response comes back.
                                        RequestCenter.getMobilesByDeviceId(params, new DisposeDataListener() {
                                            @Override
                                            public void onSuccess(Object responseObj) {
                                                DeviceMobilePageModule mobilePage = (DeviceMobilePageModule) responseObj;
                                                if (mobilePage != null && mobilePage.getRows() != null) {
                                                    List<PowerDeviceMobile> rows = mobilePage.getRows();
                                                    // Row index i maps to slot i+1. Rows past the fifth
                                                    // are ignored, and missing rows leave their slots
                                                    // empty. For example, three rows fill slots 1 to 3
                                                    // and leave slots 4 and 5 blank.
                                                    Map<Integer, PowerDeviceMobile> map = new HashMap<>();
                                                    for (int i = 0; i < rows.size(); i++) {
                                                        map.put(i,rows.get(i));
                                                    }
                                                    if (map.get(0) != null) {
                                                        mobile1.setText(map.get(0).getPhone());
                                                        // Only priority 1 ticks the box; any other value
                                                        // leaves it unticked.
                                                        checkBox1.setChecked(map.get(0).getPriority() == 1);
                                                    }
                                                    if (map.get(1) != null) {
                                                        mobile2.setText(map.get(1).getPhone());
                                                        checkBox2.setChecked(map.get(1).getPriority() == 1);
                                                    }
                                                    if (map.get(2) != null) {
                                                        mobile3.setText(map.get(2).getPhone());
                                                        checkBox3.setChecked(map.get(2).getPriority() == 1);
                                                    }
                                                    if (map.get(3) != null) {
                                                        mobile4.setText(map.get(3).getPhone());
                                                        checkBox4.setChecked(map.get(3).getPriority() == 1);
                                                    }
                                                    if (map.get(4) != null) {
                                                        mobile5.setText(map.get(4).getPhone());
                                                        checkBox5.setChecked(map.get(4).getPriority() == 1);
                                                    }
                                                }
                                            }

                                            @Override
                                            public void onFailure(Object reasonObj) {
                                                // On failure the slots stay blank, and confirming
                                                // then sends only what the user typed.
                                                Log.e(TAG, ((OkHttpException) reasonObj).getEmsg());
                                            }
                                        });

                                        return view;
                                    }
                                };
                                builder.setSkinManager(QMUISkinManager.defaultInstance(mContext))
                                        .addAction("取消", new QMUIDialogAction.ActionListener() {
                                            @Override
                                            public void onClick(QMUIDialog dialog, int index) {
                                                dialog.dismiss();
                                            }
                                        })
                                        .addAction("确定", new QMUIDialogAction.ActionListener() {
                                            @Override
                                            public void onClick(QMUIDialog dialog, int index) {
                                                // The dialog closes once the numbers pass, so a
                                                // rejected number keeps what was typed.
                                                // A non-zero result is the first bad slot, 1 to 5.
                                                // The second call is made only for the message text
                                                // and rebuilds deviceMobileVos with the same result.
                                                if (checkMobile(dataBean.getDeviceId()) != 0) {
                                                    ToastUtils.showShortToast(mContext, "手机号" + checkMobile(dataBean.getDeviceId()) + "不合规");
                                                } else {
                                                    dialog.dismiss();
                                                    // Each accepted number becomes its own parameter set
                                                    // holding the device id, the phone and the priority
                                                    // as text.
                                                    List<RequestParams> mobileVoList = new ArrayList<>();
                                                    if (deviceMobileVos.size() > 0) {
                                                        for (PowerDeviceMobile bean : deviceMobileVos) {
                                                            RequestParams params = new RequestParams();
                                                            params.put("deviceId", dataBean.getDeviceId());
                                                            params.put("phone",bean.getPhone());
                                                            params.put("priority",bean.getPriority()+"");
                                                            mobileVoList.add(params);
                                                        }
                                                    } else {
                                                        // With every slot blank, a single entry holding only
                                                        // the device id is sent, so the request still names
                                                        // the device.
                                                        RequestParams params = new RequestParams();
                                                        params.put("deviceId", dataBean.getDeviceId());
                                                        mobileVoList.add(params);
                                                    }
                                                    RequestCenter.updateDeviceMobile(mobileVoList, new DisposeDataListener() {
                                                        @Override
                                                        public void onSuccess(Object responseObj) {
                                                            CommonModule data = (CommonModule) responseObj;
                                                            Util.showShortToast(data.getMsg());
                                                        }

                                                        @Override
                                                        public void onFailure(Object reasonObj) {
                                                            Log.e("error_add_device", ((OkHttpException) reasonObj).getEmsg());
                                                            Util.showShortToast("请求失败");
                                                        }
                                                    });
                                                }
                                            }
                                        });
                                builder.create(R.style.QMUI_Dialog).show();
                            }
                        });
                        mRecyclerView.setAdapter(mAdapter);
                    } else {
                        mHintLl.setVisibility(View.VISIBLE);
                        mRecyclerView.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onFailure(Object reasonObj) {
                // A failed search only logs; the list and the hint keep their current state.
                Log.e("Search-error", "" + ((OkHttpException) reasonObj).getEmsg());
            }
        });
    }

    /**
     * Checks slots 1 to 5 in order and skips any slot that is blank after trimming. It returns the
     * number of the first non-blank slot that Util.isMobile rejects, or 0 when every filled slot
     * passes. Example: slot 1 is valid, slot 2 is blank and slot 3 is rejected, so the method
     * returns 3 and deviceMobileVos holds only slot 1's number.
     */
    private int checkMobile(String deviceId) {
        // Cleared first so that repeated calls do not add the same numbers twice.
        deviceMobileVos.clear();
        if (!TextUtils.isEmpty(mobile1.getText().toString().trim())) {
            if (Util.isMobile(mobile1.getText().toString().trim())) {
                PowerDeviceMobile bean = new PowerDeviceMobile();
                bean.setPhone(mobile1.getText().toString().trim());
                bean.setPriority(checkBox1.isChecked() ? 1 : 2);
                bean.setDeviceId(deviceId);
                deviceMobileVos.add(bean);
            } else {
                return 1;
            }
        }
        if (!TextUtils.isEmpty(mobile2.getText().toString().trim())) {
            if (Util.isMobile(mobile2.getText().toString().trim())) {
                PowerDeviceMobile bean = new PowerDeviceMobile();
                bean.setPhone(mobile2.getText().toString().trim());
                bean.setPriority(checkBox2.isChecked() ? 1 : 2);
                bean.setDeviceId(deviceId);
                deviceMobileVos.add(bean);
            } else {
                return 2;
            }
        }
        if (!TextUtils.isEmpty(mobile3.getText().toString().trim())) {
            if (Util.isMobile(mobile3.getText().toString().trim())) {
                PowerDeviceMobile bean = new PowerDeviceMobile();
                bean.setPhone(mobile3.getText().toString().trim());
                bean.setPriority(checkBox3.isChecked() ? 1 : 2);
                bean.setDeviceId(deviceId);
                deviceMobileVos.add(bean);
            } else {
                return 3;
            }
        }
        if (!TextUtils.isEmpty(mobile4.getText().toString().trim())) {
            if (Util.isMobile(mobile4.getText().toString().trim())) {
                PowerDeviceMobile bean = new PowerDeviceMobile();
                bean.setPhone(mobile4.getText().toString().trim());
                bean.setPriority(checkBox4.isChecked() ? 1 : 2);
                bean.setDeviceId(deviceId);
                deviceMobileVos.add(bean);
            } else {
                return 4;
            }
        }
        if (!TextUtils.isEmpty(mobile5.getText().toString().trim())) {
            if (Util.isMobile(mobile5.getText().toString().trim())) {
                PowerDeviceMobile bean = new PowerDeviceMobile();
                bean.setPhone(mobile5.getText().toString().trim());
                bean.setPriority(checkBox5.isChecked() ? 1 : 2);
                bean.setDeviceId(deviceId);
                deviceMobileVos.add(bean);
            } else {
                return 5;
            }
        }
        return 0;
    }
}
