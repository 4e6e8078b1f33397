/*
 * Base class for the app's fragments: a subclass gives its layout id and an initData step.
 * onCreateView inflates that layout and keeps the root view; onActivityCreated then binds Butter
 * Knife views into the fragment against that root and calls initData, so initData can already use
 * bound views. It also offers starting an activity by class and requesting and checking runtime
 * permissions.
 */
package com.melsaria.powermanager.fragment.base;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;

public abstract class BaseFragment extends Fragment {
    /**
     * Set in onCreate to the runtime subclass's simple name, so it is null before onCreate runs.
     */
    public String TAG;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TAG = this.getClass().getSimpleName();
    }

    /**
     * 返回Fragment的LayoutId
     */
    public abstract int getLayoutId();

    /**
     * 初始化数据
     */
    protected abstract void initData();

    protected Activity mContext;
    /**
     * Root view inflated in onCreateView and used as the binding source.
     */
    private View mContent;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        mContent = inflater.inflate(getLayoutId(), container, false);
        return mContent;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Binding comes before initData so the views initData touches are already assigned.
        initButterKnife();
        initData();
    }

    private void initButterKnife() {
        ButterKnife.bind(this, mContent);
    }

    /**
     * Builds an explicit intent from the hosting activity to the given activity class.
     */
    public void startActivity(Class<? extends Activity> clazz) {
        startActivity(new Intent(getActivity(), clazz));
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * 权限申请
     */
    public void requestPermission(int code, String... permissions) {
        // Below API 23 (M) permissions are granted at install, so nothing is requested and no
        // result callback follows.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(permissions, code);
        }
    }

    /**
     * Results are ignored here; a subclass overrides this to act on them.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

    }

    /**
     * Returns false at the first permission not granted and true only if all are granted; with no
     * arguments it returns true.
     */
    public boolean hasPermission(String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(getActivity(), permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
