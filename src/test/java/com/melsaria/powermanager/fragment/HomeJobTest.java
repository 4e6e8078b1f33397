/*
 * Drives MainActivity's home tab under Robolectric against TestBackend. Tests log in or stay
 * logged out, build the activity, and wait with awaitRows() until the RecyclerView has the
 * expected number of laid-out rows before reading header and row text. Device links are changed on
 * the backend directly through RequestCenter. The test then makes the app reload in one of three
 * ways: a pull drag, advancing the main looper past its timer, or switching tabs away and back.
 * Swipe deletion reaches the QMUI swipe helper's callback through reflection, and devicesOf() then
 * checks the result on the backend. The tall screen qualifier on the class keeps every row laid
 * out.
 */
package com.melsaria.powermanager.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.melsaria.powermanager.TestBackend.withText;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.melsaria.powermanager.R;
import com.qmuiteam.qmui.recyclerView.QMUIRVItemSwipeAction;
import com.qmuiteam.qmui.recyclerView.QMUISwipeAction;
import com.melsaria.powermanager.TestBackend;
import com.melsaria.powermanager.activity.LoginActivity;
import com.melsaria.powermanager.activity.MainActivity;
import com.melsaria.powermanager.adapter.MonitorAdapter;
import com.melsaria.powermanager.modules.device.DeviceListPageModule;
import com.melsaria.powermanager.modules.vo.PowerDevice;
import com.melsaria.powermanager.network.RequestCenter;
import com.melsaria.powermanager.network.http.request.RequestParams;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The home tab's device list, its refreshes and its login gates; removing a device. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1500dp") // tall enough for all rows
public class HomeJobTest {

    /**
     * Set by openHome or by the test itself; every helper below reads it, so call them only after
     * it is set.
     */
    private MainActivity activity;

    @Before
    public void setUp() {
        TestBackend.fresh();
    }

    private RecyclerView list() {
        return activity.findViewById(R.id.recycler_view);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private String rowText(int position, int id) {
        // findViewHolderForAdapterPosition gives null for a row that is not laid out, so callers
        // wait with awaitRows first.
        return ((TextView) list().findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    private int rows() {
        // Before the first load the list may have no adapter, and that counts as zero rows.
        return list().getAdapter() == null ? 0 : list().getAdapter().getItemCount();
    }

    /** Waits until the list has count rows, laid out. */
    private void awaitRows(int count) {
        // Checks the holder of the last row as well as the count, so the rows exist as views and
        // not only in the adapter.
        TestBackend.await(() -> rows() == count && list().findViewHolderForAdapterPosition(count - 1) != null);
    }

    /** Opens the home tab and waits for its list to show count rows. */
    private void openHome(int count) {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        awaitRows(count);
    }

    /** The device ids the stand-in lists for a user. */
    private static List<String> devicesOf(long userId) {
        RequestParams params = new RequestParams();
        params.put("userId", String.valueOf(userId));
        List<String> ids = new ArrayList<>();
        // TestBackend.request returns the delivered module, and its rows give the device ids in
        // the order listed.
        for (PowerDevice device : ((DeviceListPageModule) TestBackend.request(l -> RequestCenter.getDeviceListById(params, l))).getRows()) {
            ids.add(device.getDeviceId());
        }
        return ids;
    }

    /**
     * Changes only the backend, without the app, so the screen shows the change only on its next
     * reload.
     */
    private static void removeFromStandIn(String deviceId, long userId) {
        RequestParams params = new RequestParams();
        params.put("deviceId", deviceId);
        params.put("userId", String.valueOf(userId));
        TestBackend.request(l -> RequestCenter.removeList(params, l));
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now, with no meta state, like a single fresh touch.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
        // Idles 20 ms after each event so work posted by the view runs before the next event
        // arrives.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    /** A finger moved over view from (x0, y0) to (x1, y1) in ten steps. */
    private static void drag(View view, float x0, float y0, float x1, float y1) {
        touch(view, MotionEvent.ACTION_DOWN, x0, y0);
        for (int i = 1; i <= 10; i++) {
            // For drag(refresh, 100, 50, 100, 350), y moves 30 px per step: 80, 110, and so on to
            // 350, while x stays at 100.
            touch(view, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10);
        }
        touch(view, MotionEvent.ACTION_UP, x1, y1);
    }

    private void tapSwipeAction(RecyclerView.ViewHolder row, QMUISwipeAction action) throws Exception {
        for (int i = 0; i < list().getItemDecorationCount(); i++) {
            if (list().getItemDecorationAt(i) instanceof QMUIRVItemSwipeAction) {
                QMUIRVItemSwipeAction swipe = (QMUIRVItemSwipeAction) list().getItemDecorationAt(i);
                // mCallback is private to QMUIRVItemSwipeAction, so reflection fetches it and
                // onClickAction is called just as the helper would call it on a tap.
                Field callback = QMUIRVItemSwipeAction.class.getDeclaredField("mCallback");
                callback.setAccessible(true);
                ((QMUIRVItemSwipeAction.Callback) callback.get(swipe)).onClickAction(swipe, row, action);
                return;
            }
        }
        // Fails the test if the list has no QMUIRVItemSwipeAction decoration.
        throw new AssertionError("no swipe helper on the list");
    }

    @Test
    public void myDevicesAreListedAndRefreshedOnPullAndByTheTimer() {
        TestBackend.login("admin", "123456");
        // The admin is linked to three devices, so the header count and three rows are checked.
        openHome(3);
        assertEquals("3", text(R.id.device_count_tv));
        assertEquals("1号配电站", rowText(0, R.id.title_tv));
        assertEquals("东区主变", rowText(0, R.id.address_tv));
        assertEquals("状态：正常运行", rowText(0, R.id.hint_tv));
        assertEquals("总数共4台 / 安装数共3台", rowText(0, R.id.count_tv));
        assertEquals("总数共2台 / 安装数共2台", rowText(1, R.id.count_tv));
        assertEquals("3号配电站", rowText(2, R.id.title_tv));
        assertEquals("暂无", rowText(2, R.id.address_tv));
        assertEquals("状态：4G信号弱", rowText(2, R.id.hint_tv));

        // Drops device 3 from user 1's list on the backend only; the screen still shows three rows
        // until something reloads it.
        removeFromStandIn("A00000000003", 1);
        View refresh = activity.findViewById(R.id.refresh_ll);
        // A 300 px downward drag over refresh_ll pulls the list to refresh.
        drag(refresh, 100, 50, 100, 350);
        TestBackend.await(() -> "2".equals(text(R.id.device_count_tv)));
        assertEquals(2, rows());

        removeFromStandIn("A00000000002", 1);
        // No touch here: moving the main looper 30 seconds ahead lets the timed refresh reload the
        // list.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        awaitRows(1);
        assertEquals("1", text(R.id.device_count_tv));
        assertEquals("1号配电站", rowText(0, R.id.title_tv));
    }

    @Test
    public void backOnTheTabTheListIsReadAgainWithTheOneSwipeHelper() {
        TestBackend.login("admin", "123456");
        openHome(3);
        removeFromStandIn("A00000000003", 1);
        // Leaving for the classify tab and returning to the main tab makes the home tab read its
        // list again.
        TestBackend.click(activity, R.id.classify_ll);
        TestBackend.click(activity, R.id.main_ll);
        awaitRows(2);
        // Counts swipe decorations after the reload; exactly one means the reload did not add a
        // second helper.
        int helpers = 0;
        for (int i = 0; i < list().getItemDecorationCount(); i++) {
            helpers += list().getItemDecorationAt(i) instanceof QMUIRVItemSwipeAction ? 1 : 0;
        }
        assertEquals(1, helpers);
    }

    @Test
    public void loggedOutTheListIsEmptyAndAvatarAlarmAndAddAskForLogin() {
        // No login, so the home tab shows its logged-out hint instead of devices.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestBackend.await(() -> activity.findViewById(R.id.hint_ll).isShown());
        assertEquals(0, rows());
        assertEquals("0", text(R.id.device_count_tv));
        assertEquals("未登录", text(R.id.name_tv));
        assertEquals("登录查看设备信息", text(R.id.hint_tv));
        // The avatar, the alarm entry and the add button each raise the same login dialog, and its
        // positive button leads to LoginActivity.
        for (int id : new int[]{R.id.portrait_iv, R.id.message_ll, R.id.add_ll}) {
            activity.findViewById(id).performClick();
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals("抱歉，需要登录", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Waits because the start may come after the click returns; getNextStartedActivity
            // then consumes the intent so the next loop pass sees only its own.
            TestBackend.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
            assertEquals(LoginActivity.class.getName(),
                    shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void swipingAndConfirmingRemovesTheDeviceFromMyList() throws Exception {
        TestBackend.login("zhangsan", "zs123456");
        // This user is linked to two devices, so removing the second leaves one.
        openHome(2);
        // Robolectric never draws the list, so a swiped row's "删除" action gets no place on screen
        // to tap; the tap goes to the swipe helper's callback as QMUI passes it on.
        tapSwipeAction(list().findViewHolderForAdapterPosition(1), ((MonitorAdapter) list().getAdapter()).mDeleteAction);
        TestBackend.await(() -> ShadowDialog.getLatestDialog() != null);
        Dialog confirm = ShadowDialog.getLatestDialog();
        // withText looks for a view with this text under the dialog's decor view; a non-null
        // result means the prompt is shown.
        assertTrue(withText(confirm.getWindow().getDecorView(), "确定要删除吗？") != null);
        withText(confirm.getWindow().getDecorView(), "删除").performClick();
        // The row goes at once; the reload after the stand-in's answer sets the count.
        TestBackend.await(() -> "移除成功".equals(ShadowToast.getTextOfLatestToast()) && "1".equals(text(R.id.device_count_tv)));
        awaitRows(1);
        assertEquals("1号配电站", rowText(0, R.id.title_tv));
        // The backend itself now lists only device 1 for user 2, so the removal did not stay on
        // the screen only.
        assertEquals(List.of("A00000000001"), devicesOf(2));
    }
}
