/*
 * Checks the app's version against the backend, which reports 1.0. Lowering the installed
 * versionName to 0.9 makes MainActivity's start-up check show an update popup. The profile's
 * check-update row shows it again. Confirming it shows a DownloadCircleDialog, writes the package
 * to the download path and starts an ACTION_VIEW install intent. With equal versions both checks
 * report up to date. After the backend server is stopped through reflection, the check shows a
 * failure toast and no popup. popup and text read the latest popup window tracked for the
 * application.
 */
package com.melsaria.powermanager.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melsaria.powermanager.R;
import com.melsaria.powermanager.TestBackend;
import com.melsaria.powermanager.backend.BackendServer;
import com.melsaria.powermanager.utils.Util;
import com.melsaria.powermanager.view.DownloadCircleDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** The update check: at every start of MainActivity, and from the profile with the storage permission. */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<MainActivity> main;

    @Before
    public void setUp() {
        TestBackend.fresh(); // it holds version 1.0, the app's own
        TestBackend.login("zhangsan", "zs123456");
        // Storage permissions are granted up front, since the profile's check runs with the
        // storage permission.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static String text(PopupWindow popup, int id) {
        return ((TextView) popup.getContentView().findViewById(id)).getText().toString();
    }

    @Test
    public void aNewerVersionIsOfferedAtStartAndFromTheProfileThenDownloadedAndHandedToTheInstaller() throws Exception {
        // Editing the package info makes the app report 0.9, older than the backend's 1.0, so both
        // checks offer an update.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "0.9";
        // Makes canRequestPackageInstalls report true for the install step at the end of the
        // download.
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        main = Robolectric.buildActivity(MainActivity.class).setup();
        TestBackend.await(() -> popup() != null && popup().isShowing());
        PopupWindow atStart = popup();
        assertEquals("发现新版本V1.0", text(atStart, R.id.title_tv));
        // Cancel dismisses the start-up popup; its reference is kept so the profile's popup can be
        // told apart by identity.
        atStart.getContentView().findViewById(R.id.cancel_tv).performClick();
        assertFalse(atStart.isShowing());

        UserActivity profile = ProfileJobTest.openProfile(main);
        TestBackend.click(profile, R.id.check_update_rl);
        // The profile check opens a new popup, so the wait is for one that differs from the
        // dismissed start-up popup.
        TestBackend.await(() -> popup() != atStart && popup().isShowing());
        assertEquals("发现新版本V1.0", text(popup(), R.id.title_tv));
        assertEquals("1. 修复告警列表显示问题\n2. 优化设备详情刷新", text(popup(), R.id.info_tv));
        popup().getContentView().findViewById(R.id.confirm_tv).performClick();
        // Confirming starts the download, shown by the latest dialog being a showing
        // DownloadCircleDialog.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof DownloadCircleDialog && progress.isShowing());
        TestBackend.await(() -> shadowOf(profile).peekNextStartedActivity() != null);
        Intent install = shadowOf(profile).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // By the time the install intent is seen, the progress dialog is closed and the success
        // toast shown.
        assertFalse(progress.isShowing());
        assertEquals("恭喜你下载成功，开始安装！", ShadowToast.getTextOfLatestToast());
        // The file name under the download path is fixed, and its bytes must match what the
        // backend serves for version 1.0.
        File apk = new File(Util.getDownloadPath() + "melsaria.apk");
        assertEquals("Placeholder APK of version 1.0 (backend stand-in)\n",
                new String(Files.readAllBytes(apk.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void theSameVersionIsUpToDateAndAFailedRequestShowsItsMessage() throws Exception {
        main = Robolectric.buildActivity(MainActivity.class).setup();
        // The start-up check's up-to-date result is awaited before the profile is opened.
        TestBackend.awaitUpToDate();
        UserActivity profile = ProfileJobTest.openProfile(main);
        // Clearing toasts lets the next wait reflect the profile's check rather than the start-up
        // one.
        ShadowToast.reset();
        TestBackend.click(profile, R.id.check_update_rl);
        TestBackend.awaitUpToDate();

        // TestBackend keeps its server in a private static field, reached by reflection so it can
        // be stopped and the next request fails.
        Field server = TestBackend.class.getDeclaredField("server");
        server.setAccessible(true);
        ((BackendServer) server.get(null)).stop();
        TestBackend.click(profile, R.id.check_update_rl);
        TestBackend.await(() -> "获取最新版本失败".equals(ShadowToast.getTextOfLatestToast()));
        // No update was offered anywhere in this test, so no popup window was ever tracked.
        assertEquals(null, popup());
    }
}
