/*
 * Lists the users under the logged-in user and lets the operator edit each user's numbered
 * permissions and the devices that user can see. requestData fetches the list and puts it in a
 * UserListPermissionAdapter held in mAdapter. A left swipe on a row shows actions, and the swipe
 * callback compares the tapped action with that adapter's action fields to choose setPermissions
 * or setQueryPermissions. Each editor loads the current state through RequestCenter and shows a
 * multi-choice dialog with those entries checked. On confirm it sends one request entry per
 * checked item. Search and pull-to-refresh both go back through requestData.
 */
package com.melsaria.powermanager.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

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
import com.melsaria.powermanager.adapter.UserListPermissionAdapter;
import com.melsaria.powermanager.modules.CommonModule;
import com.melsaria.powermanager.modules.device.DeviceListModule;
import com.melsaria.powermanager.modules.permission.PermissionListModule;
import com.melsaria.powermanager.modules.user.UserListModule;
import com.melsaria.powermanager.modules.vo.PowerDevice;
import com.melsaria.powermanager.modules.vo.PowerUser;
import com.melsaria.powermanager.modules.vo.PowerUserPermission;
import com.melsaria.powermanager.network.RequestCenter;
import com.melsaria.powermanager.network.http.listener.DisposeDataListener;
import com.melsaria.powermanager.network.http.request.RequestParams;
import com.melsaria.powermanager.utils.SharePreferenceUtil;
import com.melsaria.powermanager.utils.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PermissionManageActivity extends BaseActivity {

    @BindView(R.id.back_iv)
    ImageView backIv;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.search_et)
    EditText searchEt;
    @BindView(R.id.number_tv)
    TextView numberTv;
    @BindView(R.id.hint_ll)
    LinearLayout mHintLl;
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.refresh_ll)
    SmartRefreshLayout mRefreshLl;

    /**
     * Replaced on each successful non-empty load in requestData, at the same moment it is set on
     * mRecyclerView, so the swipe callback's identity checks always use the adapter currently
     * shown.
     */
    private UserListPermissionAdapter mAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_permission_manage_layout;
    }

    /**
     * Only back_iv is routed here, and it closes the screen.
     */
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
        // Fills the @BindView fields from the inflated layout; until this runs they are null.
        ButterKnife.bind(this);
    }

    /**
     * Wires refresh, swipe actions and row layout, then starts the first unfiltered load and hooks
     * the search key.
     */
    @Override
    protected void initData() {
        mContext = this;

        initRefreshLayout();

        QMUIRVItemSwipeAction mSwipeAction = new QMUIRVItemSwipeAction(true, new QMUIRVItemSwipeAction.Callback() {
            @Override
            public int getSwipeDirection(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
                // Every row reports SWIPE_LEFT, so all rows swipe the same way.
                return QMUIRVItemSwipeAction.SWIPE_LEFT;
            }

            @Override
            public void onClickAction(QMUIRVItemSwipeAction action, RecyclerView.ViewHolder viewHolder, QMUISwipeAction swipeAction) {
                super.onClickAction(action, viewHolder, swipeAction);
                // Actions are matched by reference, not by content, against the adapter's fields;
                // a rebuilt adapter brings new action objects and mAdapter points at them.
                if (swipeAction == mAdapter.mPermissionAction) {
                    // The user id is read back from the row's id_tv text rather than from the list
                    // data; a missing view or blank text makes the tap do nothing.
                    TextView idTv = viewHolder.itemView.findViewById(R.id.id_tv);
                    if (idTv != null && !TextUtils.isEmpty(idTv.getText().toString().trim())) {
                        setPermissions(idTv.getText().toString().trim());
                    }
                } else if(swipeAction == mAdapter.mQueryAction){
                    TextView idTv = viewHolder.itemView.findViewById(R.id.id_tv);
                    if (idTv != null && !TextUtils.isEmpty(idTv.getText().toString().trim())) {
                        setQueryPermissions(idTv.getText().toString().trim());
                    }
                } else {
                    // Any other action just collapses the swiped row.
                    action.clear();
                }
            }

            // Left empty, so a full swipe never removes a row from the list.
            @Override
            public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {

            }
        });
        mSwipeAction.attachToRecyclerView(mRecyclerView);

        // Rows get full width and wrap their height unless their own layout says otherwise.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext) {
            @Override
            public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                return new RecyclerView.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        });

        // An empty name means requestData adds no username filter.
        requestData("");


        searchEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action runs a search with the trimmed text, and an empty text
                // reloads the unfiltered list. Returning true consumes every action, so other
                // actions do nothing.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    requestData(searchEt.getText().toString().trim());
                }
                return true;
            }
        });

    }

    /**
     * Two chained requests build the device editor for user id. The first returns the devices the
     * operator has, which become the dialog's entries. The second returns the devices the user has
     * now, which become the checked entries. A failure or a thrown exception ends the chain
     * silently.
     */
    private void setQueryPermissions(String id) {
        try {
            RequestParams params = new RequestParams();
            // Queried with the logged-in user's id, so the offered devices are limited to the
            // operator's own.
            params.put("userId", "" + SharePreferenceUtil.getUserInfo().getId());
            RequestCenter.getQueryPermission(params, new DisposeDataListener() {
                @Override
                public void onSuccess(Object responseObj) {
                    DeviceListModule deviceListModule = (DeviceListModule) responseObj;
                    if (deviceListModule.getCode() == 200) {
                        List<PowerDevice> sourceList = deviceListModule.getData();

                        RequestParams params = new RequestParams();
                        // Queried with the selected user's id; a non-200 code here shows nothing,
                        // unlike the first request.
                        params.put("userId", id);
                        RequestCenter.getQueryPermission(params, new DisposeDataListener() {
                            @Override
                            public void onSuccess(Object responseObj) {
                                DeviceListModule deviceListModule = (DeviceListModule) responseObj;
                                if (deviceListModule.getCode() == 200) {
                                    List<PowerDevice> targetList = deviceListModule.getData();

                                    // Sized by targetList because each source row writes one slot
                                    // per target device with the same deviceId.
                                    int[] items = new int[targetList.size()];
                                    int matched = 0; // filled slots; an unfilled 0 would tick my first device

                                    // A null source entry leaves its title null but still takes
                                    // its index in indexMap, so dialog positions stay equal to
                                    // sourceList positions.
                                    String[] itemTitles = new String[sourceList.size()];
                                    Map<Integer, PowerDevice> indexMap = new HashMap<>();
                                    for (int i = 0; i < sourceList.size(); i++) {
                                        if (sourceList.get(i) != null) {
                                            itemTitles[i] = sourceList.get(i).getDeviceId();
                                        }

                                        indexMap.put(i, sourceList.get(i));

                                        // Example: source [A, B, C] and target [C, A] give
                                        // items[0]=0 for A and items[1]=2 for C, so positions 0
                                        // and 2 start checked.
                                        for (int j = 0; j < targetList.size(); j++) {
                                            if (sourceList.get(i) != null && sourceList.get(i).getDeviceId().equals(targetList.get(j).getDeviceId())) {
                                                items[matched++] = i;
                                            }
                                        }
                                    }


                                    // copyOf keeps only the matched slots, so unused zero slots
                                    // cannot check position 0.
                                    QMUIDialog.MultiCheckableDialogBuilder builder = new QMUIDialog.MultiCheckableDialogBuilder(mContext)
                                            .setCheckedItems(java.util.Arrays.copyOf(items, matched))
                                            .setSkinManager(QMUISkinManager.defaultInstance(mContext))
                                            .addItems(itemTitles, new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                }
                                            });
                                    // The first action dismisses without sending anything.
                                    builder.addAction("取消", new QMUIDialogAction.ActionListener() {
                                        @Override
                                        public void onClick(QMUIDialog dialog, int index) {
                                            dialog.dismiss();
                                        }
                                    });
                                    builder.addAction("确定", new QMUIDialogAction.ActionListener() {
                                        @Override
                                        public void onClick(QMUIDialog dialog, int index) {
                                            // Returned indexes are dialog positions, which map
                                            // back to devices through indexMap.
                                            int[] items = builder.getCheckedItemIndexes();

                                            List<RequestParams> paramsList = new ArrayList<>();
                                            if (items.length > 0) {
                                                for (int i = 0; i < items.length; i++) {
                                                    int itemIndex = items[i];

                                                    PowerDevice device = indexMap.get(itemIndex);
                                                    // Skips positions whose source entry was null.
                                                    if (device != null) {
                                                        RequestParams params = new RequestParams();
                                                        params.put("userId", id);
                                                        params.put("deviceId", device.getDeviceId());
                                                        paramsList.add(params);
                                                    }

                                                }
                                            } else {
                                                // With nothing checked, one entry carrying only
                                                // userId is still sent, so the request names the
                                                // user even without devices.
                                                RequestParams params = new RequestParams();
                                                params.put("userId", id);
                                                paramsList.add(params);
                                            }
                                            RequestCenter.updateUserDeviceInfo(paramsList, new DisposeDataListener() {
                                                @Override
                                                public void onSuccess(Object responseObj) {
                                                    CommonModule commonModule = (CommonModule) responseObj;
                                                    Util.showShortToast(commonModule.getMsg());
                                                    // The server message is toasted either way; the
                                                    // dialog stays open unless the code is 200.
                                                    if (commonModule.getCode() == 200) {
                                                        dialog.dismiss();
                                                    }
                                                }

                                                @Override
                                                public void onFailure(Object reasonObj) {
                                                }
                                            });
                                        }
                                    });
                                    builder.create(R.style.QMUI_Dialog).show();
                                }
                            }

                            @Override
                            public void onFailure(Object reasonObj) {

                            }
                        });


                    } else {
                        // Shown only when the operator's own device request returns a non-200
                        // code.
                        Util.showShortToast("获取权限错误");
                    }
                }

                @Override
                public void onFailure(Object reasonObj) {

                }
            });
        } catch (Exception e) {
        }

    }

    /**
     * Loads the user's current permissions into a six-entry dialog and on confirm sends the
     * checked set. Long.valueOf throws on a non-numeric id; the surrounding catch absorbs it, so
     * no dialog appears.
     */
    private void setPermissions(String id) {
        try {
            RequestCenter.getPermissionInfo(Long.valueOf(id), new DisposeDataListener() {
                @Override
                public void onSuccess(Object responseObj) {
                    PermissionListModule permissionListModule = (PermissionListModule) responseObj;
                    if (permissionListModule.getCode() == 200) {
                        List<PowerUserPermission> permissionList = permissionListModule.getData();
                        int[] items = new int[permissionList.size()];

                        for (int i = 0; i < permissionList.size(); i++) {
                            // Permission ids start at 1 and dialog positions start at 0, so
                            // permissionId 3 checks position 2.
                            items[i] = permissionList.get(i).getPermissionId().intValue() - 1;
                        }

                        //权限 items
                        String[] itemTitles = {"用户管理", "添加设备", "修改设备", "删除设备", "设置权限", "查看设备"};

                        QMUIDialog.MultiCheckableDialogBuilder builder = new QMUIDialog.MultiCheckableDialogBuilder(mContext)
                                .setCheckedItems(items)
                                .setSkinManager(QMUISkinManager.defaultInstance(mContext))
                                .addItems(itemTitles, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                });
                        // The first action dismisses without sending anything.
                        builder.addAction("取消", new QMUIDialogAction.ActionListener() {
                            @Override
                            public void onClick(QMUIDialog dialog, int index) {
                                dialog.dismiss();
                            }
                        });
                        builder.addAction("确定", new QMUIDialogAction.ActionListener() {
                            @Override
                            public void onClick(QMUIDialog dialog, int index) {
                                // Read at confirm time, so it reflects whatever the operator
                                // toggled.
                                int[] items = builder.getCheckedItemIndexes();

                                List<RequestParams> paramsList = new ArrayList<>();
                                if (items.length > 0) {
                                    for (int i = 0; i < items.length; i++) {
                                        int itemIndex = items[i];
                                        RequestParams params = new RequestParams();
                                        params.put("userId", id);
                                        // Reverses the mapping: checked position 4 is sent as
                                        // permissionId "5".
                                        params.put("permissionId", "" + (itemIndex + 1));
                                        paramsList.add(params);
                                    }
                                } else {
                                    // With nothing checked, a single userId-only entry is sent, so
                                    // the request still names the user.
                                    RequestParams params = new RequestParams();
                                    params.put("userId", id);
                                    paramsList.add(params);
                                }
                                RequestCenter.updatePermissionInfo(paramsList, new DisposeDataListener() {
                                    @Override
                                    public void onSuccess(Object responseObj) {
                                        CommonModule commonModule = (CommonModule) responseObj;
                                        Util.showShortToast(commonModule.getMsg());
                                        // The server message is toasted either way; the dialog
                                        // closes only on code 200.
                                        if (commonModule.getCode() == 200) {
                                            dialog.dismiss();
                                        }
                                    }

                                    @Override
                                    public void onFailure(Object reasonObj) {
                                    }
                                });
                            }
                        });
                        builder.create(R.style.QMUI_Dialog).show();

                    } else {
                        Util.showShortToast("获取权限错误");
                    }
                }

                @Override
                public void onFailure(Object reasonObj) {

                }
            });
        } catch (Exception e) {
        }

    }


    /**
     * Pull-to-refresh reloads the unfiltered list. Load-more only plays its animation, because
     * requestData has no paging.
     */
    private void initRefreshLayout() {
        mRefreshLl.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // The animation ends after 2000 ms whether or not the reload has returned. The
                // empty name ignores any text left in the search box.
                refreshlayout.finishRefresh(2000);
                requestData("");
            }
        });
        mRefreshLl.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // Ends the load-more animation after 2000 ms without requesting anything.
                refreshlayout.finishLoadMore(2000);
            }
        });
        //刷新头
        mRefreshLl.setRefreshHeader(new WaterDropHeader(mContext));
        //加载尾
        mRefreshLl.setRefreshFooter(new FalsifyFooter(mContext));
    }

    /**
     * Fetches users whose ancestors include the logged-in user, optionally filtered by username,
     * and shows them or the empty hint. Nothing happens when the stored user id is 0 or less,
     * which leaves the previous list on screen.
     */
    private void requestData(String username) {
        if (SharePreferenceUtil.getUserInfo().getId() > 0) {
            RequestParams requestParams = new RequestParams();
            if (!TextUtils.isEmpty(username)) {
                requestParams.put("username", username);
            }
            // Scopes the list to users below the logged-in user.
            requestParams.put("ancestors", "" + SharePreferenceUtil.getUserInfo().getId());

            RequestCenter.getUserList(requestParams, new DisposeDataListener() {
                @Override
                public void onSuccess(Object responseObj) {
                    UserListModule userListModule = (UserListModule) responseObj;
                    if (userListModule.getCode() == 200) {

                        List<PowerUser> userList = userListModule.getRows();
                        // drop the logged-in user from the list
                        Iterator<PowerUser> iterator = userList.iterator();
                        while (iterator.hasNext()) {
                            // Removing through the iterator avoids a
                            // ConcurrentModificationException while the list is being walked.
                            if (iterator.next().getId() == SharePreferenceUtil.getUserInfo().getId()) {
                                iterator.remove();
                            }
                        }
                        // Total is trusted only above 10, where rows may be a single page.
                        // Example: total 25 with 10 rows shows 25. Total 5 with the operator
                        // removed leaves 4 rows and shows 4.
                        if (userListModule.getTotal() > 10) {
                            numberTv.setText("" + userListModule.getTotal());
                        } else {
                            numberTv.setText("" + (userList.size()));
                        }
                        // On an empty result the list is only hidden, and the earlier adapter
                        // stays attached to it.
                        if (userList.size() > 0) {
                            mHintLl.setVisibility(View.GONE);
                            mRecyclerView.setVisibility(View.VISIBLE);
                            mAdapter = new UserListPermissionAdapter(userList, mContext);
                            mRecyclerView.setAdapter(mAdapter);
                        } else {
                            mHintLl.setVisibility(View.VISIBLE);
                            mRecyclerView.setVisibility(View.GONE);
                        }

                    } else {
                        // Non-200 responses show the server's message; transport failures show a
                        // fixed message below.
                        Util.showShortToast(userListModule.getMsg());
                    }
                }

                @Override
                public void onFailure(Object reasonObj) {
                    Util.showShortToast("请求用户列表失败");
                }
            });

        }

    }

}
