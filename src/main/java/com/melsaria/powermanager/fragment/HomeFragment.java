/*
 * Home screen for a power-device app: it shows the signed-in user's devices, polls the list, and
 * offers swipe-to-delete, an editor for each device's contact numbers, and a menu whose entries
 * depend on server permissions. initData runs the setup and then calls requestData, which builds
 * the MonitorAdapter, and requestUserPermission, which fills mPermissionList. After that,
 * requestTimer calls updateData every DELAY_TIME seconds, and updateData reuses the adapter
 * instead of replacing it; readTimer redraws the clock every second. The contacts dialog binds
 * shared EditText and CheckBox fields, checkMobile copies them into deviceMobileVos, and the
 * confirm handler sends those entries. onDestroy stops both timers and both looping animations.
 */
package com.melsaria.powermanager.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lljjcoder.style.citylist.Toast.ToastUtils;
import com.qmuiteam.qmui.recyclerView.QMUIRVItemSwipeAction;
import com.qmuiteam.qmui.recyclerView.QMUISwipeAction;
import com.qmuiteam.qmui.skin.QMUISkinManager;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
import com.qmuiteam.qmui.widget.popup.QMUIPopup;
import com.qmuiteam.qmui.widget.popup.QMUIPopups;
import com.scwang.smartrefresh.header.WaterDropHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.FalsifyFooter;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.melsaria.powermanager.R;
import com.melsaria.powermanager.activity.AddDeviceActivity;
import com.melsaria.powermanager.activity.DeviceErrorLogActivity;
import com.melsaria.powermanager.activity.LoginActivity;
import com.melsaria.powermanager.activity.PermissionManageActivity;
import com.melsaria.powermanager.activity.SearchActivity;
import com.melsaria.powermanager.activity.UserActivity;
import com.melsaria.powermanager.activity.UserManageActivity;
import com.melsaria.powermanager.adapter.MonitorAdapter;
import com.melsaria.powermanager.adapter.SingleItemAdapter;
import com.melsaria.powermanager.fragment.base.BaseFragment;
import com.melsaria.powermanager.modules.CommonModule;
import com.melsaria.powermanager.modules.device.DeviceListPageModule;
import com.melsaria.powermanager.modules.device.DeviceMobilePageModule;
import com.melsaria.powermanager.modules.permission.PermissionListModule;
import com.melsaria.powermanager.modules.vo.PowerDevice;
import com.melsaria.powermanager.modules.vo.PowerDeviceMobile;
import com.melsaria.powermanager.modules.vo.PowerUserPermission;
import com.melsaria.powermanager.network.RequestCenter;
import com.melsaria.powermanager.network.http.exception.OkHttpException;
import com.melsaria.powermanager.network.http.listener.DisposeDataListener;
import com.melsaria.powermanager.network.http.request.RequestParams;
import com.melsaria.powermanager.utils.CountDownTimer;
import com.melsaria.powermanager.utils.SharePreferenceUtil;
import com.melsaria.powermanager.utils.Util;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds the Butter Knife view bindings, two self-restarting timers, the latest device rows, the
 * permission list, and the contact-dialog inputs. The contact-dialog fields are reassigned each
 * time that dialog builds its content, so they always point at the most recently built dialog.
 */
public class HomeFragment extends BaseFragment {
    public static final String DEVICE_ID = "DEVICE_ID";
    public static final String UNIT_COUNT = "UNIT_COUNT";

    @BindView(R.id.avatar_iv)
    ImageView mAvatarIv;
    @BindView(R.id.time)
    TextView mTime;
    @BindView(R.id.search_tv)
    TextView searchTv;
    @BindView(R.id.add_ll)
    LinearLayout mAddLl;
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.hint_ll)
    LinearLayout mHintLl;
    @BindView(R.id.down_iv)
    ImageView mDownIv;
    @BindView(R.id.upload_iv)
    ImageView mUploadIv;
    @BindView(R.id.refresh_ll)
    SmartRefreshLayout mRefreshLl;
    @BindView(R.id.message_ll)
    LinearLayout messageLl;
    @BindView(R.id.device_count_tv)
    TextView deviceCountTv;
    @BindView(R.id.name_tv)
    TextView nameTv;
    @BindView(R.id.mobile_tv)
    TextView mobileTv;
    @BindView(R.id.hint_tv)
    TextView hintTv;

    /**
     * Both animations are built in initAnimation. Each restarts itself from its own end listener,
     * and both are cancelled in onDestroy.
     */
    private TranslateAnimation animationUp, animationDown;
    /**
     * Kept in a field so the menu's item-click handler can dismiss the popup before it opens
     * another screen.
     */
    private QMUIPopup mAddPopup;
    /**
     * Priority flags for the five number fields: a checked box becomes priority 1 in checkMobile,
     * an unchecked one priority 2. They are bound only while the contacts dialog builds its view.
     */
    private CheckBox checkBox1, checkBox2, checkBox3, checkBox4, checkBox5;
    /**
     * Null until the first successful requestData that returns rows. updateData writes into it
     * only when it is non-null, and the swipe-delete handler removes rows from it directly.
     */
    private MonitorAdapter mAdapter;
    /**
     * The five phone inputs of the contacts dialog. They are filled from the server's rows by
     * position 0 to 4 and read back in checkMobile.
     */
    private EditText mobile1, mobile2, mobile3, mobile4, mobile5;
    private static int resultCount;

    /**
     * Poll interval in seconds; requestTimer multiplies it by 1000, so the default of 30 gives
     * 30000 ms.
     */
    private int DELAY_TIME = 30;

    /**
     * The total time and the tick interval are the same 30000 ms, so onTick does nothing useful.
     * The work happens in onFinish, which restarts the timer, making it a repeating 30-second poll
     * until onDestroy cancels it.
     */
    private CountDownTimer requestTimer = new CountDownTimer(DELAY_TIME * 1000, DELAY_TIME * 1000) {
        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            // The refresh request is sent before the timer restarts. A slow response therefore
            // never delays the next cycle; responses may overlap, and each one overwrites
            // dataBeans.
            updateData();
            requestTimer.start();
        }
    };
    /**
     * One-second clock timer that redraws mTime on finish and then restarts itself, so the shown
     * time advances once per second.
     */
    private CountDownTimer readTimer = new CountDownTimer(1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            // The pattern gives year-month-day plus 24-hour hours, minutes and seconds. It is
            // formatted in the device's default time zone and locale because no zone is set.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date curDate = new Date(System.currentTimeMillis());//获取当前时间
            currentTime = sdf.format(curDate);
            mTime.setText(currentTime);
            readTimer.start();
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.fragment_defend_layout;
    }

    /**
     * Last formatted clock string, written both by initData and by every readTimer finish.
     */
    private String currentTime;

    /**
     * The setup order matters. Animations, the refresh layout and the poll timer start first. The
     * clock is drawn once at once so it is not blank for the first second. Swipe handling and the
     * layout manager are wired before the list request, and the header text is set before the
     * device and permission requests go out in parallel.
     */
    @Override
    protected void initData() {
        initAnimation();
        initRefreshLayout();
        // Starts the 30-second poll. The avatar load below skips both Glide's memory cache and its
        // disk cache, so the image is fetched anew on each initData. The host comes from a JVM
        // system property, with a built-in default.
        requestTimer.start();
        //加载用户头像
        Glide.with(this)
                .load("https://" + System.getProperty("powermanager.host", "203.0.113.10:8080") + "/app/icon_device.png")
                .placeholder(R.mipmap.icon_loading)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(mAvatarIv);
        //获取当前时间
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Drawn right away because readTimer first fires only after 1000 ms.
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        currentTime = sdf.format(curDate);
        mTime.setText(currentTime);
        readTimer.start();
        //配置监听手势
        QMUIRVItemSwipeAction mSwipeAction = new QMUIRVItemSwipeAction(true, new QMUIRVItemSwipeAction.Callback() {
            // Only a left swipe is allowed, which reveals the adapter's swipe actions rather than
            // removing the row.
            @Override
            public int getSwipeDirection(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
                return QMUIRVItemSwipeAction.SWIPE_LEFT;
            }

            // Left empty on purpose: a swipe alone changes no data. Removal happens only after an
            // action is tapped and the dialog's delete button is confirmed.
            @Override
            public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
            }

            // Tapping a revealed action opens a confirmation dialog. Nothing is removed, locally
            // or on the server, until its delete button is pressed.
            @Override
            public void onClickAction(QMUIRVItemSwipeAction swipeAction, RecyclerView.ViewHolder selected, QMUISwipeAction action) {
                super.onClickAction(swipeAction, selected, action);
                QMUIDialog.MessageDialogBuilder mBuilder = new QMUIDialog.MessageDialogBuilder(getActivity());
                mBuilder.setTitle("提示").setMessage("确定要删除吗？").setSkinManager(QMUISkinManager.defaultInstance(getContext()))
                        .addAction("取消", new QMUIDialogAction.ActionListener() {
                            @Override
                            public void onClick(QMUIDialog dialog, int index) {
                                dialog.dismiss();
                            }
                        })
                        .addAction(0, "删除", QMUIDialogAction.ACTION_PROP_NEGATIVE, new QMUIDialogAction.ActionListener() {
                            @Override
                            public void onClick(QMUIDialog dialog, int index) {
                                // The delete action removes the row from the adapter at once,
                                // before the server replies; any other action only closes the
                                // swipe. The server removal below runs in both branches whenever
                                // the row view has a device_id_tv.
                                if (action == mAdapter.mDeleteAction) {
                                    mAdapter.remove(selected.getAdapterPosition());
                                } else {
                                    swipeAction.clear();
                                }
                                // The device id comes from the row's visible text, trimmed, not
                                // from dataBeans. That keeps it correct even though the adapter
                                // position was just removed above.
                                TextView deviceIdTv = selected.itemView.findViewById(R.id.device_id_tv);
                                if (deviceIdTv != null) {
                                    String deviceId = deviceIdTv.getText().toString().trim();
                                    RequestParams params = new RequestParams();
                                    params.put("deviceId", deviceId);
                                    // The user id is the stored login id sent as a string; it is
                                    // -1 when nobody is logged in, as the header check further
                                    // down shows.
                                    params.put("userId", String.valueOf(SharePreferenceUtil.getUserInfo().getId()));
                                    // On success the server's message is shown as a toast, and
                                    // requestData reloads the whole list and builds a new adapter,
                                    // so the local removal is replaced by server state.
                                    RequestCenter.removeList(params, new DisposeDataListener() {
                                        @Override
                                        public void onSuccess(Object responseObj) {
                                            // The cast assumes removeList always delivers a
                                            // CommonModule on success; any other type would throw
                                            // here.
                                            Util.showShortToast(((CommonModule) responseObj).getMsg());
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
                                // Dismissed at once, without waiting for the removal request to
                                // finish; the toast and reload arrive later from the callback.
                                dialog.dismiss();
                            }
                        }).create(R.style.QMUI_Dialog).show();
            }
        });
        // The swipe handler must be attached to mRecyclerView before the adapter arrives, so rows
        // are swipeable from the first load.
        mSwipeAction.attachToRecyclerView(mRecyclerView);
        // 设置一下布局管理器
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()) {
            // New rows default to full width and wrapped height, so each device card spans the
            // list instead of shrinking to its content.
            @Override
            public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                return new RecyclerView.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        });

        //设置显示信息
        deviceCountTv.setText("0");
        // An id of -1 marks "not logged in" here and in onClick. The header then shows login
        // prompts instead of the stored name and phone, and the hint text changes to match.
        if (SharePreferenceUtil.getUserInfo().getId() == -1) {
            nameTv.setText("未登录");
            mobileTv.setText("登录可见");
            hintTv.setText("登录查看设备信息");
        } else {
            nameTv.setText(SharePreferenceUtil.getUserInfo().getUsername());
            mobileTv.setText(SharePreferenceUtil.getUserInfo().getPhone());
            hintTv.setText("暂无设备信息");
        }
        // Both calls are asynchronous and independent. Until the permission reply arrives,
        // mPermissionList is still empty, so every menu entry answers with the "needs admin
        // authorisation" toast.
        requestData();
        requestUserPermission();
    }

    /**
     * Only a code-200 reply replaces mPermissionList with the server's data. A failure or any
     * other code keeps the previous list, which is the empty initial list on first launch.
     */
    private void requestUserPermission() {
        RequestCenter.getPermissionInfo(SharePreferenceUtil.getUserInfo().getId(), new DisposeDataListener() {
            @Override
            public void onSuccess(Object responseObj) {
                PermissionListModule module = (PermissionListModule) responseObj;
                if (module.getCode() == 200) {
                    mPermissionList = module.getData();
                }
            }

            @Override
            public void onFailure(Object reasonObj) {

            }
        });
    }

    /**
     * Pull-down calls requestData and lets the header animation end 2000 ms later whatever the
     * request does. Pull-up loads nothing and just ends after 2000 ms. FalsifyFooter gives the
     * pull-up gesture a footer without a real paging step.
     */
    private void initRefreshLayout() {
        mRefreshLl.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                refreshlayout.finishRefresh(2000);
                requestData();
            }
        });
        mRefreshLl.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                refreshlayout.finishLoadMore(2000);
            }
        });
        mRefreshLl.setRefreshHeader(new WaterDropHeader(getActivity()));
        mRefreshLl.setRefreshFooter(new FalsifyFooter(getActivity()));
    }

    /**
     * Two opposite vertical loops. animationUp moves mUploadIv from +100 to -100 px on the Y axis
     * in 1000 ms, and animationDown moves mDownIv from -100 to +100 px. setFillAfter keeps each
     * view at its end point until the end listener starts the same animation again, so the
     * movement repeats for as long as the fragment lives.
     */
    private void initAnimation() {
        animationUp = new TranslateAnimation(0, 0, 100, -100);
        animationUp.setDuration(1000);
        animationUp.setFillAfter(true);
        animationDown = new TranslateAnimation(0, 0, -100, 100);
        animationDown.setDuration(1000);
        animationDown.setFillAfter(true);
        animationUp.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mUploadIv.startAnimation(animationUp);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        animationDown.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mDownIv.startAnimation(animationDown);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mUploadIv.startAnimation(animationUp);
        mDownIv.startAnimation(animationDown);
    }

    /**
     * Latest rows from whichever of requestData or updateData answered last. The same list object
     * is passed to the adapter, so both hold the same reference.
     */
    private List<PowerDevice> dataBeans;

    /**
     * Poll-driven refresh. Unlike requestData, it keeps the existing adapter; it also sets
     * deviceCountTv. If mAdapter is still null, rows are only stored in dataBeans until
     * requestData builds the adapter. Non-200 codes and failures leave the screen as it was.
     */
    private void updateData() {
        Log.e(TAG, "-------------数据更新-------------");
        RequestParams params = new RequestParams();
        params.put("userId", String.valueOf(SharePreferenceUtil.getUserInfo().getId()));
        RequestCenter.getDeviceListById(params, new DisposeDataListener() {
            @Override
            public void onSuccess(Object responseObj) {
                DeviceListPageModule mDeviceList = (DeviceListPageModule) responseObj;
                if (mDeviceList.getCode() == 200) {
                    dataBeans = mDeviceList.getRows();
                    deviceCountTv.setText(dataBeans == null ? "0" : dataBeans.size() + "");
                    if (dataBeans != null && dataBeans.size() > 0) {
                        mHintLl.setVisibility(View.GONE);
                        mRecyclerView.setVisibility(View.VISIBLE);
                        if (mAdapter != null) {
                            mAdapter.setData(dataBeans);
                        }
                    } else {
                        mHintLl.setVisibility(View.VISIBLE);
                        mRecyclerView.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onFailure(Object reasonObj) {

            }
        });
    }

    /**
     * Full reload. A code-200 reply with rows hides the hint, sets the count and builds a new
     * MonitorAdapter with its contacts-dialog listener. A null or empty row list shows the hint
     * and "0". A non-200 code changes nothing, and a failure is only logged.
     */
    private void requestData() {
        RequestParams params = new RequestParams();
        params.put("userId", String.valueOf(SharePreferenceUtil.getUserInfo().getId()));
        RequestCenter.getDeviceListById(params, new DisposeDataListener() {
            @Override
            public void onSuccess(Object responseObj) {
                DeviceListPageModule mDeviceList = (DeviceListPageModule) responseObj;
                if (mDeviceList.getCode() == 200) {
                    dataBeans = mDeviceList.getRows();
                    if (dataBeans != null && dataBeans.size() > 0) {
                        mHintLl.setVisibility(View.GONE);
                        mRecyclerView.setVisibility(View.VISIBLE);
                        deviceCountTv.setText(dataBeans.size() + "");
                        // A new adapter on every success replaces the one updateData feeds, so
                        // later poll results go into this instance. getActivity() is passed as the
                        // adapter's context.
                        mAdapter = new MonitorAdapter(dataBeans, getActivity());
                        mAdapter.setOnClickListener(new MonitorAdapter.OnClickListener() {
                            @Override
                            public void configContacts(PowerDevice dataBean) {
                                // The dialog content is built lazily. onBuildContent inflates the
                                // layout, rebinds the shared mobile and checkBox fields to the new
                                // views, and starts a request for the saved numbers; it returns
                                // the view before that reply arrives.
                                QMUIDialog.AutoResizeDialogBuilder builder = new QMUIDialog.AutoResizeDialogBuilder(getActivity()) {
                                    @Override
                                    public View onBuildContent(@NonNull QMUIDialog dialog, @NonNull Context context) {
                                        View view = LayoutInflater.from(getActivity()).inflate(R.layout.popup_config_contacts_layout, null, false);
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
                                        // The fields stay blank until getMobilesByDeviceId
                                        // answers. If the request fails, they stay blank and the
                                        // user can still type and save new numbers.
                                        RequestParams params = new RequestParams();
                                        params.put("deviceId", dataBean.getDeviceId());
                                        RequestCenter.getMobilesByDeviceId(params, new DisposeDataListener() {
                                            @Override
                                            public void onSuccess(Object responseObj) {
                                                DeviceMobilePageModule module = (DeviceMobilePageModule) responseObj;
                                                if (module != null && module.getRows() != null) {
                                                    List<PowerDeviceMobile> list = module.getRows();
                                                    // Rows are keyed by list position, so only positions
                                                    // 0 to 4 reach the five fields; a sixth row or later
                                                    // is never shown. For example, three saved rows fill
                                                    // mobile1 to mobile3 and leave mobile4 and mobile5
                                                    // empty, and a row with priority 1 ticks its box.
                                                    Map<Integer, PowerDeviceMobile> mobileVoMap = new HashMap<>();
                                                    for (int index = 0; index < list.size(); index++) {
                                                        mobileVoMap.put(index, list.get(index));
                                                    }

                                                    if (mobileVoMap.get(0) != null) {
                                                        mobile1.setText(mobileVoMap.get(0).getPhone());
                                                        checkBox1.setChecked(mobileVoMap.get(0).getPriority() == 1);
                                                    }
                                                    if (mobileVoMap.get(1) != null) {
                                                        mobile2.setText(mobileVoMap.get(1).getPhone());
                                                        checkBox2.setChecked(mobileVoMap.get(1).getPriority() == 1);
                                                    }
                                                    if (mobileVoMap.get(2) != null) {
                                                        mobile3.setText(mobileVoMap.get(2).getPhone());
                                                        checkBox3.setChecked(mobileVoMap.get(2).getPriority() == 1);
                                                    }
                                                    if (mobileVoMap.get(3) != null) {
                                                        mobile4.setText(mobileVoMap.get(3).getPhone());
                                                        checkBox4.setChecked(mobileVoMap.get(3).getPriority() == 1);
                                                    }
                                                    if (mobileVoMap.get(4) != null) {
                                                        mobile5.setText(mobileVoMap.get(4).getPhone());
                                                        checkBox5.setChecked(mobileVoMap.get(4).getPriority() == 1);
                                                    }
                                                }
                                            }

                                            @Override
                                            public void onFailure(Object reasonObj) {
                                                Log.e(TAG, ((OkHttpException) reasonObj).getEmsg());
                                            }
                                        });
                                        return view;
                                    }
                                };
                                // Cancel only closes the dialog. Confirm validates all five fields
                                // and then sends every filled number in a single update request.
                                builder.setSkinManager(QMUISkinManager.defaultInstance(getContext()))
                                        .addAction("取消", new QMUIDialogAction.ActionListener() {
                                            @Override
                                            public void onClick(QMUIDialog dialog, int index) {
                                                dialog.dismiss();
                                            }
                                        })
                                        .addAction("确定", new QMUIDialogAction.ActionListener() {
                                            @Override
                                            public void onClick(QMUIDialog dialog, int index) {
                                                // The dialog closes once the numbers pass. An
                                                // invalid number keeps it open, with the toast.
                                                // checkMobile returns the 1-based number of the
                                                // first rejected field, or 0. The second call clears
                                                // and rebuilds deviceMobileVos from the same field
                                                // text, so it returns the same number.
                                                if (checkMobile(dataBean.getDeviceId()) != 0) {
                                                    // The toast names the field by its 1-based position;
                                                    // for example, a bad third field gives a message
                                                    // containing 3.
                                                    ToastUtils.showShortToast(getActivity(), "手机号" + checkMobile(dataBean.getDeviceId()) + "不合规");
                                                } else {
                                                    dialog.dismiss();
                                                    // One RequestParams per accepted number, each
                                                    // carrying deviceId, phone and priority. When every
                                                    // field is blank, a single entry with only the
                                                    // deviceId is sent, so the request still names the
                                                    // device.
                                                    List<RequestParams> params = new ArrayList<>();
                                                    if (deviceMobileVos.size() > 0) {
                                                        for (PowerDeviceMobile deviceMobile : deviceMobileVos) {
                                                            RequestParams param = new RequestParams();
                                                            param.put("deviceId", dataBean.getDeviceId());
                                                            param.put("phone", deviceMobile.getPhone());
                                                            param.put("priority", "" + deviceMobile.getPriority());
                                                            params.add(param);
                                                        }
                                                    } else {
                                                        RequestParams param = new RequestParams();
                                                        param.put("deviceId", dataBean.getDeviceId());
                                                        params.add(param);
                                                    }
                                                    //执行修改
                                                    RequestCenter.updateDeviceMobile(params, new DisposeDataListener() {
                                                        @Override
                                                        public void onSuccess(Object responseObj) {
                                                            // The server's own message is shown on success. The
                                                            // list is not reloaded, because contact numbers are
                                                            // not part of the device rows shown here.
                                                            Util.showShortToast(((CommonModule) responseObj).getMsg());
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
                                builder.create(R.style.QMUI_Dialog).show();  //弹出输入框
                            }
                        });
                        // Installs the new adapter. The swipe handler attached in initData keeps
                        // working with it, because it is bound to the RecyclerView, not to one
                        // adapter.
                        mRecyclerView.setAdapter(mAdapter);
                    } else {
                        mHintLl.setVisibility(View.VISIBLE);
                        mRecyclerView.setVisibility(View.GONE);
                        deviceCountTv.setText("0");
                    }
                }
            }

            @Override
            public void onFailure(Object reasonObj) {
                Log.e("HomeFragment", ((OkHttpException) reasonObj).getEmsg());
            }
        });
    }

    /**
     * Shared scratch list. checkMobile clears and refills it, and the confirm handler reads it
     * right after a check that returned 0.
     */
    private List<PowerDeviceMobile> deviceMobileVos = new ArrayList<>();

    /**
     * Scans fields 1 to 5 in order. A blank field, after trimming, is skipped; a field rejected by
     * Util.isMobile returns its number at once; a valid one adds an entry with priority 1 if its
     * box is checked, otherwise 2. For example, with field 1 valid, field 2 blank and field 3
     * rejected, it returns 3 and leaves one entry in deviceMobileVos.
     */
    private int checkMobile(String deviceId) {
        deviceMobileVos.clear();
        if (!TextUtils.isEmpty(mobile1.getText().toString().trim())) {
            if (Util.isMobile(mobile1.getText().toString().trim())) {
                PowerDeviceMobile deviceMobile = new PowerDeviceMobile();
                deviceMobile.setPhone(mobile1.getText().toString().trim());
                deviceMobile.setPriority(checkBox1.isChecked() ? 1 : 2);
                deviceMobile.setDeviceId(deviceId);
                deviceMobileVos.add(deviceMobile);
            } else {
                return 1;
            }
        }
        if (!TextUtils.isEmpty(mobile2.getText().toString().trim())) {
            if (Util.isMobile(mobile2.getText().toString().trim())) {
                PowerDeviceMobile deviceMobile = new PowerDeviceMobile();
                deviceMobile.setPhone(mobile2.getText().toString().trim());
                deviceMobile.setPriority(checkBox2.isChecked() ? 1 : 2);
                deviceMobile.setDeviceId(deviceId);
                deviceMobileVos.add(deviceMobile);
            } else {
                return 2;
            }
        }
        if (!TextUtils.isEmpty(mobile3.getText().toString().trim())) {
            if (Util.isMobile(mobile3.getText().toString().trim())) {
                PowerDeviceMobile deviceMobile = new PowerDeviceMobile();
                deviceMobile.setPhone(mobile3.getText().toString().trim());
                deviceMobile.setPriority(checkBox3.isChecked() ? 1 : 2);
                deviceMobile.setDeviceId(deviceId);
                deviceMobileVos.add(deviceMobile);
            } else {
                return 3;
            }
        }
        if (!TextUtils.isEmpty(mobile4.getText().toString().trim())) {
            if (Util.isMobile(mobile4.getText().toString().trim())) {
                PowerDeviceMobile deviceMobile = new PowerDeviceMobile();
                deviceMobile.setPhone(mobile4.getText().toString().trim());
                deviceMobile.setPriority(checkBox4.isChecked() ? 1 : 2);
                deviceMobile.setDeviceId(deviceId);
                deviceMobileVos.add(deviceMobile);
            } else {
                return 4;
            }
        }
        if (!TextUtils.isEmpty(mobile5.getText().toString().trim())) {
            if (Util.isMobile(mobile5.getText().toString().trim())) {
                PowerDeviceMobile deviceMobile = new PowerDeviceMobile();
                deviceMobile.setPhone(mobile5.getText().toString().trim());
                deviceMobile.setPriority(checkBox5.isChecked() ? 1 : 2);
                deviceMobile.setDeviceId(deviceId);
                deviceMobileVos.add(deviceMobile);
            } else {
                return 5;
            }

        }
        return 0;
    }

    /**
     * Stops both timers and both looping animations, so no poll, clock update or animation restart
     * runs against views after the fragment is gone.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        requestTimer.cancel();
        animationUp.cancel();
        animationDown.cancel();
        readTimer.cancel();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Shown again: the list and permissions are read anew; the setup in initData ran once.
        if (!hidden) {
            requestData();
            requestUserPermission();
        }
        Log.e(TAG, "--------------onHiddenChanged------------");
    }

    /**
     * Search opens without a login check. The avatar, message and add buttons each show the same
     * login prompt when the stored id is -1, and otherwise open the user screen, the device error
     * log or the add menu.
     */
    @OnClick({R.id.add_ll, R.id.portrait_iv, R.id.message_ll, R.id.search_tv})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_tv:
                startActivity(SearchActivity.class);
                break;
            case R.id.portrait_iv:
                if (SharePreferenceUtil.getUserInfo().getId() == -1) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle("友情提示");
                    builder.setMessage("抱歉，需要登录");
                    builder.setPositiveButton("去登录", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            startActivity(LoginActivity.class);
                        }
                    });
                    builder.setNegativeButton("暂不登录", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    builder.create().show();
                } else {
                    startActivity(UserActivity.class);
                }
                break;
            case R.id.message_ll:
                if (SharePreferenceUtil.getUserInfo().getId() == -1) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle("友情提示");
                    builder.setMessage("抱歉，需要登录");
                    builder.setPositiveButton("去登录", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            startActivity(LoginActivity.class);
                        }
                    });
                    builder.setNegativeButton("暂不登录", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    builder.create().show();
                } else {
                    startActivity(DeviceErrorLogActivity.class);
                }
                break;
            case R.id.add_ll:
                if (SharePreferenceUtil.getUserInfo().getId() == -1) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle("友情提示");
                    builder.setMessage("抱歉，需要登录");
                    builder.setPositiveButton("去登录", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            startActivity(LoginActivity.class);
                        }
                    });
                    builder.setNegativeButton("暂不登录", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    builder.create().show();
                } else {
                    // The list order fixes the item positions used below: 0 is add device, 1 is
                    // user management, 2 is permission settings.
                    List<String> data = new ArrayList<>();
                    data.add("添加设备");
                    data.add("用户管理");
                    data.add("权限设置");
                    SingleItemAdapter adapter = new SingleItemAdapter(getActivity(), data);
                    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // Closes the popup before any screen opens or any toast shows, so it
                            // does not stay over the next activity.
                            if (mAddPopup != null) {
                                mAddPopup.dismiss();
                            }
                            switch (position) {
                                case 0:

                                    // Permission id 2 unlocks add device, id 1 unlocks user
                                    // management and id 5 unlocks permission settings. The first
                                    // matching entry opens the screen and stops the loop, so
                                    // duplicate ids open it only once; with no match, or an empty
                                    // list, a toast refuses instead.
                                    boolean isGranted = false;
                                    for (PowerUserPermission permission : mPermissionList) {
                                        if (permission.getPermissionId() == 2) {
                                            startActivity(AddDeviceActivity.class);
                                            isGranted = true;
                                            break;
                                        }
                                    }
                                    if (!isGranted) {
                                        Util.showShortToast("抱歉，需要管理员授权");
                                    }
                                    break;
                                case 1:
                                    isGranted = false;
                                    for (PowerUserPermission permission : mPermissionList) {
                                        if (permission.getPermissionId() == 1) {
                                            startActivity(UserManageActivity.class);
                                            isGranted = true;
                                            break;
                                        }
                                    }
                                    if (!isGranted) {
                                        Util.showShortToast("抱歉，需要管理员授权");
                                    }
                                    break;
                                case 2:
                                    isGranted = false;
                                    for (PowerUserPermission permission : mPermissionList) {
                                        if (permission.getPermissionId() == 5) {
                                            startActivity(PermissionManageActivity.class);
                                            isGranted = true;
                                            break;
                                        }
                                    }
                                    if (!isGranted) {
                                        Util.showShortToast("抱歉，需要管理员授权");
                                    }
                                    break;
                            }
                        }
                    };
                    // A list popup 150 dp wide and 200 dp tall, shown above the tapped view with a
                    // 2 dp vertical offset when it opens upward.
                    mAddPopup = QMUIPopups.listPopup(getContext(),
                            QMUIDisplayHelper.dp2px(getContext(), 150),
                            QMUIDisplayHelper.dp2px(getContext(), 200),
                            adapter,
                            onItemClickListener);
                    mAddPopup.animStyle(QMUIPopup.ANIM_GROW_FROM_CENTER)
                            .preferredDirection(QMUIPopup.DIRECTION_TOP)
                            .shadow(true)
                            .bgColor(Color.parseColor("#f4faff"))
                            .offsetYIfTop(QMUIDisplayHelper.dp2px(getContext(), 2))
                            .skinManager(QMUISkinManager.defaultInstance(getContext()))
                            .onDismiss(new PopupWindow.OnDismissListener() {
                                @Override
                                public void onDismiss() {
                                }
                            })
                            .show(v);
                }
                break;
        }
    }

    /**
     * Starts empty, not null, so the menu loops run safely before requestUserPermission answers
     * and simply find no permission.
     */
    private List<PowerUserPermission> mPermissionList = new ArrayList<>();


    /**
     * Public entry point that reruns the full setup.
     */
    public void init() {
        initData();
    }
}
