/*
 * Shows the users that sit below the logged-in account and lets that account search, refresh, add,
 * edit and delete them. requestData sends the stored user id as "ancestors" and an optional
 * username filter, removes the account's own row from the reply, and builds a new adapter on each
 * successful load. A left swipe on a row reveals the adapter's delete and edit actions. Those
 * actions read the row's id, name and mobile back from its text views and call RequestCenter.
 * Every add, edit or delete that returns code 200 reloads the whole list with an empty filter, so
 * any search text is dropped.
 */
package com.melsaria.powermanager.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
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
import com.melsaria.powermanager.adapter.UserListAdapter;
import com.melsaria.powermanager.modules.CommonModule;
import com.melsaria.powermanager.modules.user.UserListModule;
import com.melsaria.powermanager.modules.vo.PowerUser;
import com.melsaria.powermanager.network.RequestCenter;
import com.melsaria.powermanager.network.http.listener.DisposeDataListener;
import com.melsaria.powermanager.network.http.request.RequestParams;
import com.melsaria.powermanager.utils.Md5Utils;
import com.melsaria.powermanager.utils.SharePreferenceUtil;
import com.melsaria.powermanager.utils.Util;
import com.melsaria.powermanager.view.dialog.InsertUserDialogBuilder;

import java.util.Iterator;
import java.util.List;

public class UserManageActivity extends BaseActivity {

    @BindView(R.id.back_iv)
    ImageView backIv;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.insert_tv)
    TextView insertTv;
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
     * Replaced by a new instance on every successful non-empty load. The swipe callback compares
     * clicked actions against this adapter's mDeleteAction and mEditAction, so it relies on this
     * field matching the adapter currently shown.
     */
    private UserListAdapter mAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills the @BindView fields and wires onClick to back_iv and insert_tv. Bound views are
        // null until this has run.
        ButterKnife.bind(this);
    }

    @Override
    protected void initData() {
        // mContext is inherited. It feeds the dialogs, the refresh header and footer, the layout
        // manager and each new adapter, so it is set before any of them are built.
        mContext = this;

        initRefreshLayout();

        // Only left swipes are allowed. onSwiped does nothing, so a swipe reveals the row's
        // actions and does not remove the row.
        QMUIRVItemSwipeAction swipeAction = new QMUIRVItemSwipeAction(true, new QMUIRVItemSwipeAction.Callback() {
            @Override
            public int getSwipeDirection(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
                return QMUIRVItemSwipeAction.SWIPE_LEFT;
            }

            @Override
            public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
            }

            @Override
            public void onClickAction(QMUIRVItemSwipeAction itemSwipeAction, final RecyclerView.ViewHolder selected, QMUISwipeAction action) {
                super.onClickAction(itemSwipeAction, selected, action);
                // The action is matched by identity against the adapter's own action objects. Any
                // other action just clears the swipe state.
                if (action == mAdapter.mDeleteAction) {
                    new QMUIDialog.MessageDialogBuilder(mContext)
                            .setTitle("提示")
                            .setMessage("确定要删除吗？")
                            .setSkinManager(QMUISkinManager.defaultInstance(mContext))
                            .addAction("取消", new QMUIDialogAction.ActionListener() {
                                @Override
                                public void onClick(QMUIDialog dialog, int index) {
                                    dialog.dismiss();
                                }
                            })
                            .addAction(0, "删除", QMUIDialogAction.ACTION_PROP_NEGATIVE, new QMUIDialogAction.ActionListener() {
                                @Override
                                public void onClick(final QMUIDialog dialog, int index) {
                                    // The id comes from the row's visible text, not from the data
                                    // list. If the row has no id_tv, nothing is sent and the
                                    // dialog stays open.
                                    TextView idTv = selected.itemView.findViewById(R.id.id_tv);
                                    if (idTv != null) {
                                        String id = idTv.getText().toString().trim();
                                        RequestParams params = new RequestParams();
                                        params.put("id", id);
                                        RequestCenter.deleteUser(params, new DisposeDataListener() {
                                            @Override
                                            public void onSuccess(Object responseObj) {
                                                CommonModule module = (CommonModule) responseObj;
                                                Util.showShortToast(module.getMsg());
                                                // The list reloads and the dialog closes only on
                                                // code 200. Otherwise the server message is shown
                                                // and the dialog stays open so the user can retry or
                                                // cancel.
                                                if (module.getCode() == 200) {
                                                    requestData("");
                                                    dialog.dismiss();
                                                }
                                            }

                                            @Override
                                            public void onFailure(Object reasonObj) {
                                                // A failed request leaves the dialog open.
                                                Util.showShortToast("删除用户请求失败");
                                            }
                                        });
                                    }

                                }
                            }).create(R.style.QMUI_Dialog).show();
                } else if (action == mAdapter.mEditAction) {
                    TextView idTv = selected.itemView.findViewById(R.id.id_tv);
                    TextView usernameTv = selected.itemView.findViewById(R.id.username_tv);
                    TextView mobileTv = selected.itemView.findViewById(R.id.mobile_tv);

                    // The edit dialog opens only when all three text views exist in the row.
                    if (idTv != null && usernameTv != null && mobileTv != null) {
                        String id = idTv.getText().toString().trim();
                        String username = usernameTv.getText().toString().trim();
                        String mobile = mobileTv.getText().toString().trim();
                        editUser(id, username, mobile);
                    }
                } else {
                    itemSwipeAction.clear();
                }

            }
        });
        swipeAction.attachToRecyclerView(mRecyclerView);

        // Overriding generateDefaultLayoutParams makes each row fill the width and wrap its
        // height.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext) {
            @Override
            public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                return new RecyclerView.LayoutParams(
                        RecyclerView.LayoutParams.MATCH_PARENT,
                        RecyclerView.LayoutParams.WRAP_CONTENT
                );
            }
        });
        // The first load is unfiltered.
        requestData("");

        searchEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action runs a query. Empty text reloads everything,
                // because requestData leaves out the username field when it is empty. Returning
                // true consumes every editor action, including the ones that are ignored.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    requestData(searchEt.getText().toString().trim());
                }
                return true;
            }
        });
    }

    /**
     * Opens the add/edit dialog prefilled with the row's values and sends an edit request once the
     * input passes validation. The id is fixed and the user cannot change it.
     */
    private void editUser(final String id, String username, final String mobile) {
        final InsertUserDialogBuilder insertDialogBuilder = new InsertUserDialogBuilder(mContext);
        insertDialogBuilder.setSkinManager(QMUISkinManager.defaultInstance(mContext));
        insertDialogBuilder.setCanceledOnTouchOutside(false);
        insertDialogBuilder
                .addAction("取消", new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        dialog.dismiss();
                    }
                })
                .addAction("确定", new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(final QMUIDialog dialog, int index) {
                        String username = insertDialogBuilder.getUsername();
                        String password = insertDialogBuilder.getPassword();
                        String repeatPassword = insertDialogBuilder.getRepeatPassword();
                        String mobile = insertDialogBuilder.getMobile();
                        // Checks run in order and the first failure only shows a toast, leaving
                        // the dialog open. The username is required. The mobile is optional but
                        // must pass Util.isMobile when given. The password is optional but must
                        // equal the repeat when given.
                        if (TextUtils.isEmpty(username)) {
                            Util.showShortToast("用户名不可为空");
                        } else if (!TextUtils.isEmpty(mobile) && !Util.isMobile(mobile)) {
                            Util.showShortToast("手机号不合法");
                        } else if (!TextUtils.isEmpty(password) && !password.equals(repeatPassword)) {
                            Util.showShortToast("两次密码需要输入一致");
                        } else {
                            RequestParams params = new RequestParams();
                            params.put("id", id);
                            params.put("username", username);
                            // The phone field is sent even when empty, so an empty mobile goes to
                            // the server as an empty string.
                            params.put("phone", mobile);

                            // With an empty password the request carries no password field at all.
                            // Otherwise only the Md5Utils hash is sent.
                            if (!TextUtils.isEmpty(password)) {
                                params.put("password", Md5Utils.hash(password));
                            }

                            RequestCenter.editUser(params, new DisposeDataListener() {
                                @Override
                                public void onSuccess(Object responseObj) {
                                    CommonModule module = (CommonModule) responseObj;
                                    Util.showShortToast(module.getMsg());
                                    if (module.getCode() == 200) {
                                        requestData("");
                                        dialog.dismiss();
                                    }
                                }

                                @Override
                                public void onFailure(Object reasonObj) {
                                    Util.showShortToast("新增用户请求失败");
                                }
                            });

                        }

                    }
                })
                .create(R.style.QMUI_Dialog).show();
        // The fields are prefilled after create() and show(). The username and mobile are trimmed
        // again here.
        insertDialogBuilder.setUsername(username.trim());
        insertDialogBuilder.setMobile(mobile.trim());

    }

    private void initRefreshLayout() {
        mRefreshLl.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // The header closes after a 2000 ms delay whatever the request returns. The reload
                // runs alongside it.
                refreshLayout.finishRefresh(2000);
                requestData("");
            }
        });

        mRefreshLl.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Load-more only closes the footer after 2000 ms. No further page is requested.
                refreshLayout.finishLoadMore(2000);
            }
        });

        mRefreshLl.setRefreshHeader(new WaterDropHeader(mContext));
        mRefreshLl.setRefreshFooter(new FalsifyFooter(mContext));
    }

    private void requestData(String username) {
        // Nothing is sent unless the stored user id is above zero. With 0, for example, the list
        // and count keep whatever they showed before.
        if (SharePreferenceUtil.getUserInfo().getId() > 0) {
            RequestParams params = new RequestParams();
            if (!TextUtils.isEmpty(username)) {
                params.put("username", username);
            }

            //只查询自己的子孙节点
            params.put("ancestors", "" + SharePreferenceUtil.getUserInfo().getId());
            // The username filter and ancestors value go to the user-list request, and the reply
            // is cast to UserListModule.
            RequestCenter.getUserList(params, new DisposeDataListener() {
                @Override
                public void onSuccess(Object responseObj) {
                    UserListModule module = (UserListModule) responseObj;
                    if (module.getCode() == 200) {
                        List<PowerUser> lists = module.getRows();

                        //剔除掉自己的账号
                        Iterator<PowerUser> iterator = lists.iterator();
                        while (iterator.hasNext()) {
                            if (iterator.next().getId() == SharePreferenceUtil.getUserInfo().getId()) {
                                iterator.remove();
                            }
                        }

                        // A server total above 10 is shown as is. At 10 or below the count of rows
                        // left after removing one's own account is shown instead. Example: total
                        // 25 shows 25. Total 8 with one's own row among the 8 shows 7.
                        if (module.getTotal() > 10) {
                            numberTv.setText("" + module.getTotal());
                        } else {
                            numberTv.setText("" + lists.size());
                        }

                        if (lists.size() > 0) {
                            mHintLl.setVisibility(View.GONE);
                            mRecyclerView.setVisibility(View.VISIBLE);

                            // A new adapter is built for each load rather than updating the old
                            // one. The swipe callback then compares against this newest instance.
                            mAdapter = new UserListAdapter(lists, mContext);
                            mRecyclerView.setAdapter(mAdapter);
                        } else {
                            // An empty result shows the hint layout and hides the list. The old
                            // adapter stays attached but hidden.
                            mHintLl.setVisibility(View.VISIBLE);
                            mRecyclerView.setVisibility(View.GONE);
                        }

                    } else {
                        // A non-200 reply leaves the current list and count on screen.
                        Util.showShortToast(module.getMsg());
                    }
                }

                @Override
                public void onFailure(Object reasonObj) {
                    Util.showShortToast("请求用户列表失败");
                }
            });

        }
    }

    /**
     * The binding class dispatches clicks on back_iv and insert_tv here.
     */
    @Override
    @OnClick(value = {R.id.insert_tv, R.id.back_iv})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_iv:
                finish();
                break;
            case R.id.insert_tv:
                // The add dialog uses the same validation as editUser but sends no id and adds
                // parentId and role.
                final InsertUserDialogBuilder insertDialogBuilder = new InsertUserDialogBuilder(mContext);
                insertDialogBuilder.setSkinManager(QMUISkinManager.defaultInstance(mContext));
                insertDialogBuilder.setCanceledOnTouchOutside(false);
                insertDialogBuilder
                        .addAction("取消", new QMUIDialogAction.ActionListener() {
                            @Override
                            public void onClick(QMUIDialog dialog, int index) {
                                dialog.dismiss();
                            }
                        })
                        .addAction("确定", new QMUIDialogAction.ActionListener() {
                            @Override
                            public void onClick(final QMUIDialog dialog, int index) {
                                String username = insertDialogBuilder.getUsername();
                                String password = insertDialogBuilder.getPassword();
                                String repeatPassword = insertDialogBuilder.getRepeatPassword();
                                String mobile = insertDialogBuilder.getMobile();
                                if (TextUtils.isEmpty(username)) {
                                    Util.showShortToast("用户名不可为空");
                                } else if (!TextUtils.isEmpty(mobile) && !Util.isMobile(mobile)) {
                                    Util.showShortToast("手机号不合法");
                                } else if (!TextUtils.isEmpty(password) && !password.equals(repeatPassword)) {
                                    Util.showShortToast("两次密码需要输入一致");
                                } else {
                                    RequestParams params = new RequestParams();
                                    params.put("username", username);
                                    params.put("phone", mobile);
                                    // The new user is created as a child of the logged-in account.
                                    // That is what the "ancestors" filter in requestData later
                                    // finds.
                                    params.put("parentId", "" + SharePreferenceUtil.getUserInfo().getId());
                                    if (!TextUtils.isEmpty(password)) {
                                        params.put("password", Md5Utils.hash(password));
                                    }

                                    // Role "1" is sent only when the current user's id is exactly
                                    // 1. Every other id sends "2".
                                    if (SharePreferenceUtil.getUserInfo().getId() == 1) {
                                        params.put("role", "1");
                                    } else {
                                        params.put("role", "2");
                                    }
                                    RequestCenter.addUser(params, new DisposeDataListener() {
                                        @Override
                                        public void onSuccess(Object responseObj) {
                                            CommonModule module = (CommonModule) responseObj;
                                            Util.showShortToast(module.getMsg());
                                            if (module.getCode() == 200) {
                                                // Here the dialog is dismissed before the reload,
                                                // the reverse of the edit and delete paths. Neither
                                                // order waits for the reload to finish.
                                                dialog.dismiss();
                                                requestData("");
                                            }
                                        }

                                        @Override
                                        public void onFailure(Object reasonObj) {
                                            Util.showShortToast("新增用户请求失败");
                                        }
                                    });

                                }

                            }
                        })
                        .create(R.style.QMUI_Dialog).show();
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_user_manage_layout;
    }
}
