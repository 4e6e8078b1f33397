/*
 * Hosts three tab fragments in the R.id.content container and switches among them when one of
 * three bottom-bar containers is tapped. initData puts the home fragment in place with replace.
 * After that, every switch runs one transaction: it hides the other two fragments if they exist,
 * then adds the chosen fragment on first use or shows it again. Each fragment is therefore created
 * once and keeps its views and state across switches. Each switch also recolours the three labels
 * and swaps the three icons so only the chosen tab looks selected. The third tab is gated on a
 * stored user name, and a new intent returns the screen to the home tab.
 */
package com.melsaria.powermanager.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.OnClick;

import com.melsaria.powermanager.R;
import com.melsaria.powermanager.activity.base.BaseActivity;
import com.melsaria.powermanager.fragment.ClassifyFragment;
import com.melsaria.powermanager.fragment.DebugFragment;
import com.melsaria.powermanager.fragment.HomeFragment;
import com.melsaria.powermanager.utils.SharePreferenceUtil;

public class MainActivity extends BaseActivity {

    public static final String ADDRESS = "ADDRESS";
    public static final String WAN = "WAN";
    public static final String NETWORK = "NETWORK";
    public static final String TO_DEBUG = "TO_DEBUG";
    public static final String TO_DEFEND = "TO_DEFEND";

    /**
     * These three references are filled in lazily, on the first switch to each tab, and kept for
     * the activity's life. Until then they are null, which is why every switch goes through
     * hideFragment rather than calling hide directly.
     */
    private ClassifyFragment mClassifyFragment;
    private HomeFragment mHomeFragment;
    private DebugFragment mDebugFragment;

    /**
     * The bound views are package-private so the MainActivity_ViewBinding class in this package
     * can assign them directly. They hold views only between binding and unbind.
     */
    @BindView(R.id.main_iv)
    ImageView mainIv;
    @BindView(R.id.main_tv)
    TextView mainTv;
    @BindView(R.id.main_ll)
    LinearLayout mainLl;
    @BindView(R.id.classify_iv)
    ImageView classifyIv;
    @BindView(R.id.classify_tv)
    TextView classifyTv;
    @BindView(R.id.classify_ll)
    LinearLayout classifyLl;
    @BindView(R.id.setting_iv)
    ImageView settingIv;
    @BindView(R.id.setting_tv)
    TextView settingTv;
    @BindView(R.id.setting_ll)
    LinearLayout settingLl;


    @Override
    protected void initData() {
        mContext = this;
        checkUpdate();

        // Home is put in place with replace and kept in mHomeFragment. Later switches to the home
        // tab find it non-null and only show it.
        mHomeFragment = new HomeFragment();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content, mHomeFragment);
        fragmentTransaction.commit();
    }

    /**
     * The view binding routes clicks on the three tab containers here. Each branch builds its
     * changes into the single transaction begun below and commits it itself. Example: starting on
     * home, tapping classify hides home, skips the still-null debug fragment and adds a new
     * ClassifyFragment. Tapping home next hides classify, skips debug again and shows the existing
     * home fragment.
     */
    @OnClick({R.id.setting_ll, R.id.main_ll, R.id.classify_ll})
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onClick(View view) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        switch (view.getId()) {
            case R.id.classify_ll:
                hideFragment(mHomeFragment, fragmentTransaction);
                hideFragment(mDebugFragment, fragmentTransaction);
                // The selected tab gets #2196f3 text and its selected icon, while the other two
                // get #999999 and unselected icons. Every switch in this class repeats the same
                // pattern.
                classifyTv.setTextColor(Color.parseColor("#2196f3"));
                mainTv.setTextColor(Color.parseColor("#999999"));
                settingTv.setTextColor(Color.parseColor("#999999"));
                // getDrawable with a Theme argument exists only from API 21, which is why each
                // method that calls it carries the LOLLIPOP requirement. Passing null applies no
                // theme.
                classifyIv.setImageDrawable(getResources().getDrawable(R.drawable.ic_classify_selected, null));
                mainIv.setImageDrawable(getResources().getDrawable(R.drawable.ic_intelligence_unselected, null));
                settingIv.setImageDrawable(getResources().getDrawable(R.drawable.ic_setting_unselected, null));
                // A first visit adds the fragment over whatever the container already holds. Later
                // visits only show it again, so the views and state from the earlier visit are
                // reused.
                if (mClassifyFragment == null) {
                    mClassifyFragment = new ClassifyFragment();
                    fragmentTransaction.add(R.id.content, mClassifyFragment);
                } else {
                    fragmentTransaction.show(mClassifyFragment);
                }
                fragmentTransaction.commit();
                break;
            case R.id.main_ll:
                hideFragment(mClassifyFragment, fragmentTransaction);
                hideFragment(mDebugFragment, fragmentTransaction);
                classifyTv.setTextColor(Color.parseColor("#999999"));
                mainTv.setTextColor(Color.parseColor("#2196f3"));
                settingTv.setTextColor(Color.parseColor("#999999"));
                classifyIv.setImageDrawable(getResources().getDrawable(R.drawable.ic_classify_unselected, null));
                mainIv.setImageDrawable(getResources().getDrawable(R.drawable.ic_intelligence_selected, null));
                settingIv.setImageDrawable(getResources().getDrawable(R.drawable.ic_setting_unselected, null));
                if (mHomeFragment == null) {
                    mHomeFragment = new HomeFragment();
                    fragmentTransaction.add(R.id.content, mHomeFragment);
                } else {
                    fragmentTransaction.show(mHomeFragment);
                }
                fragmentTransaction.commit();
                break;
            case R.id.setting_ll:
                // the maintenance page needs a logged-in user
                if (SharePreferenceUtil.getUserInfo().getUsername().equals("")) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle("友情提示");
                    builder.setMessage("抱歉，需要登录才能进入维护页面");
                    builder.setPositiveButton("去登录", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The positive button hands LoginActivity's class to the base
                            // activity's startActivity helper. No tab switch happens in this
                            // handler.
                            MainActivity.this.startActivity(LoginActivity.class);
                        }
                    });
                    // The negative handler is empty: pressing the button only closes the dialog
                    // and leaves the current tab in place.
                    builder.setNegativeButton("暂不登录", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    builder.create().show();
                } else {
                    hideFragment(mClassifyFragment, fragmentTransaction);
                    hideFragment(mHomeFragment, fragmentTransaction);
                    classifyTv.setTextColor(Color.parseColor("#999999"));
                    mainTv.setTextColor(Color.parseColor("#999999"));
                    settingTv.setTextColor(Color.parseColor("#2196f3"));
                    classifyIv.setImageDrawable(getResources().getDrawable(R.drawable.ic_classify_unselected, null));
                    mainIv.setImageDrawable(getResources().getDrawable(R.drawable.ic_intelligence_unselected, null));
                    settingIv.setImageDrawable(getResources().getDrawable(R.drawable.ic_setting_selected, null));
                    // Here the debug fragment is created only after the login check has passed;
                    // startDebugFragment makes no such check.
                    if (mDebugFragment == null) {
                        mDebugFragment = new DebugFragment();
                        fragmentTransaction.add(R.id.content, mDebugFragment);
                    } else {
                        fragmentTransaction.show(mDebugFragment);
                    }
                    fragmentTransaction.commit();
                }
                break;
        }
    }

    /**
     * Skips fragments that have not been created yet. For example, on the first tap of classify
     * after start, the debug reference is still null and nothing is queued for it.
     */
    private void hideFragment(Fragment fragment, FragmentTransaction transaction) {
        if (null != fragment) {
            transaction.hide(fragment);
        }
    }

    /**
     * The layout must contain R.id.content and every id that MainActivity_ViewBinding looks up, or
     * binding fails.
     */
    @Override
    public int getLayoutId() {
        return R.layout.activity_main_layout;
    }

    /**
     * When the running activity receives a new intent, the screen returns to the home tab whatever
     * the intent carries.
     */
    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        startHomeFragment();
    }

    /**
     * Performs the same steps as the home branch of onClick, plus a call to init on the home
     * fragment. init runs in both the add and show cases, and before the transaction is committed.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void startHomeFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        hideFragment(mClassifyFragment, fragmentTransaction);
        hideFragment(mDebugFragment, fragmentTransaction);
        classifyTv.setTextColor(Color.parseColor("#999999"));
        mainTv.setTextColor(Color.parseColor("#2196f3"));
        settingTv.setTextColor(Color.parseColor("#999999"));
        classifyIv.setImageDrawable(getResources().getDrawable(R.drawable.ic_classify_unselected, null));
        mainIv.setImageDrawable(getResources().getDrawable(R.drawable.ic_intelligence_selected, null));
        settingIv.setImageDrawable(getResources().getDrawable(R.drawable.ic_setting_unselected, null));
        if (mHomeFragment == null) {
            mHomeFragment = new HomeFragment();
            fragmentTransaction.add(R.id.content, mHomeFragment);
        } else {
            fragmentTransaction.show(mHomeFragment);
        }
        mHomeFragment.init();
        fragmentTransaction.commit();
    }

    /**
     * Performs the same switch to the third tab as the logged-in branch of onClick.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void startDebugFragment(String key) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        hideFragment(mClassifyFragment, fragmentTransaction);
        hideFragment(mHomeFragment, fragmentTransaction);
        classifyTv.setTextColor(Color.parseColor("#999999"));
        mainTv.setTextColor(Color.parseColor("#999999"));
        settingTv.setTextColor(Color.parseColor("#2196f3"));
        classifyIv.setImageDrawable(getResources().getDrawable(R.drawable.ic_classify_unselected, null));
        mainIv.setImageDrawable(getResources().getDrawable(R.drawable.ic_intelligence_unselected, null));
        settingIv.setImageDrawable(getResources().getDrawable(R.drawable.ic_setting_selected, null));
        if (mDebugFragment == null) {
            mDebugFragment = new DebugFragment();
            fragmentTransaction.add(R.id.content, mDebugFragment);
        } else {
            fragmentTransaction.show(mDebugFragment);
        }
        fragmentTransaction.commit();
    }

    /**
     * Performs the same switch to the classify tab as the first branch of onClick.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void startClassifyFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        hideFragment(mHomeFragment, fragmentTransaction);
        hideFragment(mDebugFragment, fragmentTransaction);
        classifyTv.setTextColor(Color.parseColor("#2196f3"));
        mainTv.setTextColor(Color.parseColor("#999999"));
        settingTv.setTextColor(Color.parseColor("#999999"));
        classifyIv.setImageDrawable(getResources().getDrawable(R.drawable.ic_classify_selected, null));
        mainIv.setImageDrawable(getResources().getDrawable(R.drawable.ic_intelligence_unselected, null));
        settingIv.setImageDrawable(getResources().getDrawable(R.drawable.ic_setting_unselected, null));
        if (mClassifyFragment == null) {
            mClassifyFragment = new ClassifyFragment();
            fragmentTransaction.add(R.id.content, mClassifyFragment);
        } else {
            fragmentTransaction.show(mClassifyFragment);
        }
        fragmentTransaction.commit();
    }

}
