/*
 * Robolectric tests for PermissionManageActivity as admin. Each sub-user row is swiped to reveal
 * actions, one opening a dialog of function permissions and one a dialog of devices, using the
 * helpers from UserManageJobTest. items walks a dialog's view tree and lists every check item,
 * marking ticked ones with ✓, so a dialog's state is compared as one string. save toggles items by
 * their text, confirms, and waits for the dialog to close and for the toast. The result is then
 * read back through RequestCenter rather than from the screen.
 */
package com.melsaria.powermanager.activity;

import static com.melsaria.powermanager.activity.UserManageJobTest.find;
import static com.melsaria.powermanager.activity.UserManageJobTest.rows;
import static com.melsaria.powermanager.activity.UserManageJobTest.swipeAndTap;
import static com.melsaria.powermanager.activity.UserManageJobTest.tap;
import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.melsaria.powermanager.R;
import com.melsaria.powermanager.TestBackend;
import com.melsaria.powermanager.modules.device.DeviceListModule;
import com.melsaria.powermanager.modules.permission.PermissionListModule;
import com.melsaria.powermanager.modules.vo.PowerDevice;
import com.melsaria.powermanager.modules.vo.PowerUserPermission;
import com.melsaria.powermanager.network.RequestCenter;
import com.melsaria.powermanager.network.http.request.RequestParams;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogMenuItemView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A sub-user's function permissions and visible devices, shown ticked and saved back. */
@RunWith(RobolectricTestRunner.class)
public class PermissionManageJobTest {

    /**
     * Set by open and used by choose, so open must run first in every test.
     */
    private RecyclerView list;

    @Before
    public void setUp() {
        TestBackend.fresh();
        TestBackend.login("admin", "123456");
    }

    private void open() {
        PermissionManageActivity activity = Robolectric.buildActivity(PermissionManageActivity.class).setup().get();
        list = activity.findViewById(R.id.recycler_view);
        // Exactly three rows are awaited, and the row string shows only the three sub-users, with
        // admin not listed.
        TestBackend.await(() -> list.getChildCount() == 3);
        assertEquals("zhangsan 13800000002; lisi 13800000003; wangwu 13800000004; ", rows(list));
    }

    /** Swipes the row, taps the action and returns the choice dialog it opens once loaded. */
    private Dialog choose(int row, int action) {
        // The latest dialog is remembered so the wait below recognises a new one by identity and
        // does not pick up the dialog from an earlier choose.
        Dialog before = ShadowDialog.getLatestDialog();
        // Action 0 opens the function permissions and action 1 the devices, as the tests use them.
        swipeAndTap(list, row, action, 2);
        TestBackend.await(() -> ShadowDialog.getLatestDialog() != before);
        return ShadowDialog.getLatestDialog();
    }

    /** The items of a choice dialog, ticked ones marked ✓. */
    private static String items(View view) {
        // A check item is a leaf: its text, ✓ if ticked, and a trailing space, for example "添加设备✓
        // ".
        if (view instanceof QMUIDialogMenuItemView.CheckItemView) {
            QMUIDialogMenuItemView.CheckItemView item = (QMUIDialogMenuItemView.CheckItemView) view;
            return item.getText() + (item.isChecked() ? "✓ " : " ");
        }
        StringBuilder ticked = new StringBuilder();
        // Any other view is searched depth-first with children in index order, and a leaf that is
        // not a check item adds nothing.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ticked.append(items(((ViewGroup) view).getChildAt(i)));
        }
        return ticked.toString();
    }

    private static void save(Dialog dialog, String message, String... toggles) {
        for (String toggle : toggles) {
            // Each toggle is found by its visible text in the dialog's view tree and clicked once.
            find(dialog.getWindow().getDecorView(), toggle).performClick();
        }
        tap(dialog, "确定");
        // The dialog closing marks the save as sent, and only then is the toast read.
        TestBackend.await(() -> !dialog.isShowing());
        assertEquals(message, ShadowToast.getTextOfLatestToast());
    }

    private static String devicesOf(String userId) {
        RequestParams params = new RequestParams();
        params.put("userId", userId);
        StringBuilder devices = new StringBuilder();
        // Asks the backend which devices the user can see and returns their ids, each followed by
        // a space.
        for (PowerDevice device : ((DeviceListModule) TestBackend.request(l -> RequestCenter.getQueryPermission(params, l))).getData()) {
            devices.append(device.getDeviceId()).append(' ');
        }
        return devices.toString();
    }

    @Test
    public void adminSavesASubUsersFunctionsAndDevicesStartingFromTheTickedCurrentOnes() {
        open();
        Dialog functions = choose(0, 0);
        // Row 0 is zhangsan (user id 2), whose dialog opens with 添加设备 and 查看设备 already ticked.
        assertEquals("用户管理 添加设备✓ 修改设备 删除设备 设置权限 查看设备✓ ", items(functions.getWindow().getDecorView()));
        save(functions, "权限已更新", "用户管理");
        StringBuilder ids = new StringBuilder();
        for (PowerUserPermission permission : ((PermissionListModule) TestBackend.request(
                l -> RequestCenter.getPermissionInfo(2L, l))).getData()) {
            ids.append(permission.getPermissionId()).append(' ');
        }
        // After 用户管理 is ticked, three ids are stored: the new one plus the two ticked before,
        // because the dialog starts from the current set.
        assertEquals("1 2 6 ", ids.toString());

        Dialog devices = choose(0, 1);
        assertEquals("A00000000001✓ A00000000002✓ A00000000003 ", items(devices.getWindow().getDecorView()));
        // Unticking A00000000001 and ticking A00000000003 leaves zhangsan with A00000000002 and
        // A00000000003.
        save(devices, "设备权限已更新", "A00000000001", "A00000000003");
        assertEquals("A00000000002 A00000000003 ", devicesOf("2"));
    }

    @Test
    public void aSubUsersDeviceThatIsNoLongerMineTicksNoneOfMine() {
        // Admin (userId 1) first loses A00000000002 through removeList, before the screen is
        // opened.
        RequestParams params = new RequestParams();
        params.put("deviceId", "A00000000002");
        params.put("userId", "1");
        TestBackend.request(l -> RequestCenter.removeList(params, l));
        open();
        // For row 1, lisi, the dialog lists only A00000000001 and A00000000003, neither of them
        // ticked.
        Dialog devices = choose(1, 1);
        assertEquals("A00000000001 A00000000003 ", items(devices.getWindow().getDecorView()));
    }
}
