/*
 * Robolectric tests that open the home tab's first device row into DeviceInfoActivity and check
 * its unit list against readings fetched directly with RequestCenter.getDeviceInfoList. Every test
 * resets TestBackend and logs in as admin first, then uses the static helpers: row waits for a
 * bound view holder, follow builds the screen a tap started, text reads a row field, and pullDown
 * sends a drag gesture. One test checks value formatting, the alarm popup, and that a pull swaps
 * in a new adapter. The other edits a reading inside TestBackend's server and advances the main
 * looper 30 seconds to let a poll run. It then checks that a destroyed screen logs no further
 * polls.
 */
package com.melsaria.powermanager.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melsaria.powermanager.R;
import com.melsaria.powermanager.TestBackend;
import com.melsaria.powermanager.modules.device.DeviceInfoPageModule;
import com.melsaria.powermanager.modules.vo.PowerDeviceInfo;
import com.melsaria.powermanager.network.RequestCenter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;

/** A device's live readings, from a row of the home tab. */
@RunWith(RobolectricTestRunner.class)
public class DeviceInfoJobTest {

    @Before
    public void setUp() {
        // Reset comes before login so that the session belongs to the freshly seeded data and not
        // to whatever a previous test left behind.
        TestBackend.fresh();
        TestBackend.login("admin", "123456");
    }

    /** The row view at position of a RecyclerView, once its adapter has that many rows; scrolled to. */
    static View row(RecyclerView list, int position) {
        // The adapter must first report more than position items, for example at least 4 for
        // position 3; scrolling to a row the adapter does not have yet would bind nothing, and the
        // second wait would never end.
        TestBackend.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > position);
        list.scrollToPosition(position);
        // scrollToPosition only requests a layout and binds no holder at once, so the holder is
        // looked up again until it exists.
        TestBackend.await(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Row position of the home tab's device list. */
    static View homeRow(MainActivity main, int position) {
        return row(main.findViewById(R.id.recycler_view), position);
    }

    /** Builds the screen that from started, checking its class. */
    static <T extends Activity> T follow(Activity from, Class<T> type) {
        // getNextStartedActivity consumes the recorded intent, and the class check fails the test
        // early if the tap opened a different screen.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** A finger pulled down 400 px over the view, as a user pulls to refresh. */
    static void pullDown(View view) {
        // All four events share one down time t and are spaced 50 ms apart in event time, so the
        // view reads them as a single gesture.
        long t = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        // Y goes 10, 60, 410 and then lifts at 410, a 400 px drag in total, with x fixed at 50.
        float[] ys = {10, 60, 410, 410};
        for (int i = 0; i < actions.length; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, actions[i], 50, ys[i], 0));
        }
    }

    @Test
    public void rowTapShowsEachUnitsReadingsStatusAndAlarmsAndAPullReadsThemAgain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        homeRow(main, 0).performClick();
        DeviceInfoActivity info = follow(main, DeviceInfoActivity.class);
        RecyclerView units = info.findViewById(R.id.device_info_rv);
        // The expected texts come from this direct fetch for A00000000001, so the assertions below
        // rely on home row 0 being that device.
        List<PowerDeviceInfo> live = ((DeviceInfoPageModule) TestBackend.request(l ->
                RequestCenter.getDeviceInfoList(TestBackend.params("deviceId", "A00000000001"), l))).getRows();

        // The device has 4 units; the stand-in reports serials 1, 2 and 4.
        row(units, 3);
        // row(units, 3) above has already waited for a fourth row. live holds one entry per
        // reported unit, so live index 2 is list row 3, and row 2 is the unit with no reading.
        assertEquals(4, units.getAdapter().getItemCount());
        View first = row(units, 0);
        // Temperatures are compared as the parsed float plus ℃, so a reading of "36" is expected
        // as "36.0℃"; voltage and current are compared as raw strings.
        assertEquals(Float.parseFloat(live.get(0).getTempA()) + "℃", text(first, R.id.temp_a));
        assertEquals(Float.parseFloat(live.get(0).getTempC()) + "℃", text(first, R.id.temp_c));
        assertEquals(live.get(0).getVolB(), text(first, R.id.vol_b));
        assertEquals(live.get(0).getElectC(), text(first, R.id.elect_c));
        assertEquals("正常运行", text(first, R.id.error));
        // Row 1's phase-B temperature is expected as the placeholder -.- rather than a formatted
        // number.
        assertEquals("-.-", text(row(units, 1), R.id.temp_b));
        assertEquals("未安装", text(row(units, 2), R.id.error));
        assertEquals("序号:3", text(row(units, 2), R.id.serial_tv));
        // For the unit without a reading, the whole temperature block is GONE, not merely blank.
        assertEquals(View.GONE, row(units, 2).findViewById(R.id.temp_ll).getVisibility());
        // Row 3's phase-A text is expected in red, while its value keeps the same float-plus-℃
        // format.
        assertEquals(Color.RED, ((TextView) row(units, 3).findViewById(R.id.temp_a)).getCurrentTextColor());
        assertEquals(Float.parseFloat(live.get(2).getTempA()) + "℃", text(row(units, 3), R.id.temp_a));

        // Unit 2's alarms, numbered in its popup.
        TextView alarms = row(units, 1).findViewById(R.id.error);
        assertEquals("告警查看", alarms.getText().toString());
        alarms.performClick();
        // The popup appears asynchronously, so the test waits until the application's latest popup
        // exists and is showing.
        TestBackend.await(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null
                && shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The error field is a comma-separated list, and the popup numbers the entries from 1
        // under a header and a blank line; "a,b" gives the header, "\n\n1. a\n2. b\n".
        String[] list = live.get(1).getError().split(",");
        assertEquals("告警列表\n\n1. " + list[0] + "\n2. " + list[1] + "\n", text(popup.getContentView(), R.id.error_tv));
        popup.getContentView().performClick();

        // Scrolling back to row 0 puts the list at its top before the pull.
        row(units, 0);
        RecyclerView.Adapter<?> before = units.getAdapter();
        pullDown(info.findViewById(R.id.refresh_ll));
        // A refresh is detected only by the adapter instance changing; a reload that updated the
        // old adapter would leave this wait unending.
        TestBackend.await(() -> units.getAdapter() != before);
        assertNotSame(before, units.getAdapter());
        // The reloaded list keeps the same layout, with row 2 still the uninstalled unit.
        assertEquals("未安装", text(row(units, 2), R.id.error));
    }

    @Test
    public void aPollShowsAUnitsNewStateAndPollingEndsWithTheScreen() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        homeRow(main, 0).performClick();
        ActivityController<DeviceInfoActivity> info = Robolectric.buildActivity(DeviceInfoActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        RecyclerView units = info.get().findViewById(R.id.device_info_rv);
        assertEquals("告警查看", text(row(units, 1), R.id.error));
        // Unit 2's next reading: its alarms are gone, phase B is over temperature.
        Object data = ReflectionHelpers.getField(ReflectionHelpers.getStaticField(TestBackend.class, "server"), "data");
        ReflectionHelpers.setField(((List<?>) ReflectionHelpers.getField(data, "readings")).get(1), "error", "B相超温");
        // Advancing main-looper time by 30 seconds is what lets the screen's next poll run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        // With this error value the status text is expected empty and no longer clickable, unlike
        // the alarm label earlier.
        TestBackend.await(() -> text(row(units, 1), R.id.error).isEmpty());
        assertFalse(row(units, 1).findViewById(R.id.error).hasOnClickListeners());

        // Closed with the back button, the screen polls no more (each poll logs under its tag).
        info.get().onBackPressed();
        // After the back press the controller drives the lifecycle through destroy, so any
        // teardown the screen does there has run before the check.
        info.pause().stop().destroy();
        // Logs are cleared after destroy so that only entries from the next 30 seconds count; zero
        // entries under the activity's TAG means no poll ran.
        ShadowLog.clear();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals(0, ShadowLog.getLogsForTag(info.get().TAG).size());
    }
}
