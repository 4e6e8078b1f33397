/*
 * Base for the app's activities. onCreate fixes the creation order: the pre-content hook, the
 * layout, ButterKnife binding, the light status bar, the download dialog, then initData. It also
 * offers helpers for starting activities, runtime permissions, full screen and app updates. For
 * updates, downloadApk saves the package as melsaria.apk under Util.getDownloadPath() while
 * driving a progress dialog, then calls installApkO. On Android 8.0 and later without the
 * install-unknown-apps permission, the user is sent to settings with request code 1001, and
 * onActivityResult retries the install of the same file.
 */
package com.melsaria.powermanager.activity.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.ButterKnife;

import com.lljjcoder.style.citylist.Toast.ToastUtils;
import com.qmuiteam.qmui.skin.QMUISkinManager;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
import com.melsaria.powermanager.R;
import com.melsaria.powermanager.activity.VersionCheckListener;
import com.melsaria.powermanager.network.RequestCenter;
import com.melsaria.powermanager.utils.DownloadUtils;
import com.melsaria.powermanager.utils.StatusBarUtil;
import com.melsaria.powermanager.utils.Util;
import com.melsaria.powermanager.view.DownloadCircleDialog;

import me.jessyan.progressmanager.body.ProgressInfo;

public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Not assigned in this class; subclasses set it in initData, and the download and install code
     * uses it for toasts and dialogs.
     */
    public Context mContext;

    /**
     * Log tag, set in onCreate to the component's short class name.
     */
    public String TAG;

    private DownloadCircleDialog dialogProgress;

    public abstract int getLayoutId();

    /**
     * Runs before setContentView, where window flags such as full screen take effect. It is empty
     * by default.
     */
    protected void initBeforeSetContent() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TAG = getComponentName().getShortClassName();
        initBeforeSetContent();
        // Binding must follow setContentView so the @BindView fields find their views. initData
        // runs last so subclasses can use the bound views and the dialog.
        setContentView(getLayoutId());
        initButterKnife();
        //设置黑色字体
        StatusBarUtil.setStatusBarLightMode(getWindow());
        dialogProgress = new DownloadCircleDialog(this);
        initData();
    }

    private void initButterKnife() {
        ButterKnife.bind(this);
    }

    protected abstract void initData();

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public void onClick(View view) {

    }

    /**
     * Starts activityClass with a plain explicit Intent carrying no extras.
     */
    public void startActivity(Class<? extends Activity> activityClass) {
        Intent intent = new Intent(this, activityClass);
        startActivity(intent);
    }

    /**
     * 动态请求权限
     *
     * @param reqCode 权限申请码
     * @param permissions 权限列表
     */
    public void requestPermission(int reqCode, String... permissions) {
        // Results come back through onRequestPermissionsResult with the same reqCode.
        ActivityCompat.requestPermissions(this, permissions, reqCode);
    }

    /**
     * Results of requestPermission are not acted on here; a subclass must override this to handle
     * them.
     */
    @Override
    public void onRequestPermissionsResult(int reqCode, String[] permissions, int[] grant) {

    }

    /**
     * Stops at the first permission not granted. With no arguments the loop never runs and the
     * result is true.
     */
    public boolean hasPermission(String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission)
                    != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public void hiddenStatusBar() {
        // Hides the status bar; WelcomeActivity calls this from initBeforeSetContent.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public void checkUpdate() {
        // The response is handled by VersionCheckListener, which receives this activity.
        RequestCenter.getNewestVersion(new VersionCheckListener(this));

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1001 is the request code installApkO uses to open the install-unknown-apps settings.
        // installApkO checks the permission again, so if it is still off the prompt appears again.
        if (requestCode == 1001) {
            Log.e(TAG, "设置了安装未知应用后的回调");
            String downloadFilePath = Util.getDownloadPath() + "melsaria.apk";
            installApkO(mContext, downloadFilePath);
        }
    }

    /**
     * 下载并安装app
     *
     * @param context
     * @param apkUrl
     */
    public void downloadApk(Activity context, final String apkUrl) {
        // The dialog is shown before the download starts, and both success and failure dismiss it.
        // On success, installApkO gets the same path the download wrote to. The context argument
        // is used only to format the speed.
        dialogProgress.show();
        DownloadUtils.getInstance().download(apkUrl, Util.getDownloadPath(), "melsaria.apk",
                new DownloadUtils.OnDownloadListener() {
                    @Override
                    public void onDownloadSuccess() {
                        dialogProgress.dismiss();
                        Log.e(TAG, "恭喜你下载成功，开始安装！==" + Util.getDownloadPath() + "melsaria.apk");
                        ToastUtils.showShortToast(mContext, "恭喜你下载成功，开始安装！");
                        String downloadFilePath = Util.getDownloadPath() + "melsaria.apk";
                        installApkO(mContext, downloadFilePath);
                    }

                    @Override
                    public void onDownloading(final ProgressInfo progress) {
                        dialogProgress.setProgress(progress.getPercent());
                        Log.e(TAG, progress.getPercent() + "");
                        if (!progress.isFinish()) {
                            long speedBytes = progress.getSpeed();
                            // A positive speed is formatted by Util.formatSize. Zero or a negative
                            // value is printed as the raw number, for example "0/s".
                            dialogProgress.setMsg((speedBytes > 0 ? Util.formatSize(context, speedBytes) : speedBytes) + "/s");
                        } else {
                            dialogProgress.setMsg("下载完成！");
                        }
                    }

                    @Override
                    public void onDownloadFailed() {
                        dialogProgress.stopLoading();
                        dialogProgress.dismiss();
                        ToastUtils.showShortToast(mContext, "下载失败！");
                    }
                });
    }

    /**
     * 安装apk适配
     *
     * @param downloadFilePath 安装包地址
     */
    private void installApkO(Context context, String downloadFilePath) {
        //兼容Android 8.0
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //先获取是否有安装未知来源应用的权限
            boolean hasInstallPermission = getPackageManager().canRequestPackageInstalls();
            // On API 26 and later, installing needs canRequestPackageInstalls. When it is false, a
            // dialog asks the user, and confirming opens the settings page with result code 1001.
            // Below API 26 the file is installed directly.
            if (!hasInstallPermission) {
                //弹框提示用户手动打开
                new QMUIDialog.MessageDialogBuilder(mContext)
                        .setTitle("提示")
                        .setMessage("安装应用需要打开安装未知来源应用权限，请去设置中开启权限")
                        .setSkinManager(QMUISkinManager.defaultInstance(mContext))
                        .addAction("取消", new QMUIDialogAction.ActionListener() {
                            @Override
                            public void onClick(QMUIDialog dialog, int index) {
                                dialog.dismiss();
                            }
                        })
                        .addAction(0, "确定", 0, new QMUIDialogAction.ActionListener() {
                            @Override
                            public void onClick(QMUIDialog dialog, int index) {
                                dialog.dismiss();
                                // The package: URI limits the settings page to this app.
                                Uri packageURI = Uri.parse("package:" + Util.getAppPackageName());
                                Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
                                startActivityForResult(intent, 1001);
                            }
                        })
                        .create(R.style.QMUI_Dialog)
                        .show();
            } else {
                Log.e(TAG, "8.0手机已经拥有安装未知来源应用的权限，直接安装！");
                Util.installApk(context, downloadFilePath);
            }
        } else {
            Util.installApk(context, downloadFilePath);
        }
    }


}
