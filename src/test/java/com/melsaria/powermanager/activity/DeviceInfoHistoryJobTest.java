/*
 * Robolectric tests of the device history charts, logged in as admin and opened through a home
 * row's history link. units lists a device's units. pick taps a view, waits for its list popup,
 * collects the items and clicks one. assertLines waits until chart A's data object changes,
 * rebuilds the expected time window, fetches the records directly, and compares the A, B and C
 * charts point by point. The tests cover switching unit and time window, rows missing a phase or
 * holding a bad value, and the no-unit and no-record messages.
 */
package com.melsaria.powermanager.activity;

import static com.melsaria.powermanager.activity.DeviceInfoJobTest.follow;
import static com.melsaria.powermanager.activity.DeviceInfoJobTest.homeRow;
import static com.melsaria.powermanager.TestBackend.params;
import static com.melsaria.powermanager.fragment.HomeAddMenuTest.listIn;
import static com.melsaria.powermanager.activity.DeviceInfoJobTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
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
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.function.Function;

/** A device's history charts, from a row of the home tab. */
@RunWith(RobolectricTestRunner.class)
public class DeviceInfoHistoryJobTest {

    @Before
    public void setUp() {
        TestBackend.fresh();
        TestBackend.login("admin", "123456");
    }

    private static DeviceInfoHistoryActivity openHistory(MainActivity main, int row) {
        homeRow(main, row).findViewById(R.id.history_tv).performClick();
        return follow(main, DeviceInfoHistoryActivity.class);
    }

    private static List<PowerDeviceInfo> units(String deviceId) {
        // A device's units come from getRecordListNumber; each row carries the name used for
        // queries and the number shown in the popup.
        return ((DeviceInfoPageModule) TestBackend.request(l ->
                RequestCenter.getRecordListNumber(params("deviceId", deviceId), l))).getRows();
    }

    private static LineChart chart(DeviceInfoHistoryActivity history, int id) {
        return history.findViewById(id);
    }

    /** Taps the view, then item position of the list popup it shows; returns the popup's items. */
    private static List<Object> pick(View view, int position) {
        view.performClick();
        // Reading the list before the latest popup is showing would inspect an older popup.
        TestBackend.await(() -> popup() != null && popup().isShowing());
        ListView list = listIn(popup().getContentView());
        List<Object> items = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            items.add(list.getAdapter().getItem(i));
        }
        // A position past the end clicks nothing, so passing 0 on an empty list only returns the
        // empty items.
        if (position < items.size()) {
            // The click is given a freshly built row view, with the position also used as the row
            // id.
            list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        }
        return items;
    }

    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Waits for new chart data, then checks the A/B/C lines against the stand-in's records of the unit. */
    private static void assertLines(DeviceInfoHistoryActivity history, LineData before, String unit, int days) {
        // The wait compares by reference: a null before just waits for the first data, and a
        // captured object waits for a replacement.
        TestBackend.await(() -> chart(history, R.id.line_a_chart).getLineData() != before);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Calendar calendar = Calendar.getInstance();
        String end = sdf.format(calendar.getTime());
        calendar.add(Calendar.DAY_OF_MONTH, 1 - days);
        // For days 3 on the 15th at 14:30, end is the 15th at 14:30:00 and begin is the 13th at
        // 00:00:00, giving today plus the two whole days before it.
        String begin = sdf.format(calendar.getTime()).split(" ")[0] + " 00:00:00";
        List<PowerDeviceInfo> records = ((DeviceInfoPageModule) TestBackend.request(l -> RequestCenter.getRecordList(
                params("name", unit, "beginTime", begin, "endTime", end), l))).getRows();
        // As a lower bound, three days need at least 4 records and seven days at least 12.
        assertTrue(records.size() >= 2 * days - 2);
        int[] charts = {R.id.line_a_chart, R.id.line_b_chart, R.id.line_c_chart};
        List<Function<PowerDeviceInfo, String>> phases = Arrays.asList(
                PowerDeviceInfo::getTempA, PowerDeviceInfo::getTempB, PowerDeviceInfo::getTempC);
        for (int p = 0; p < 3; p++) {
            LineDataSet line = chart(history, charts[p]).getLineData().getDataSetByIndex(0);
            // The labels are "A相", "B相" and "C相", in chart order.
            assertEquals("ABC".charAt(p) + "相", line.getLabel());
            List<Float> shown = new ArrayList<>();
            List<Float> stored = new ArrayList<>();
            for (int i = 0; i < records.size(); i++) {
                // The records store temperatures as strings; they are parsed and must match the
                // chart's y values in record order.
                stored.add(Float.parseFloat(phases.get(p).apply(records.get(i))));
                shown.add(line.getEntryForIndex(i).getY());
            }
            assertEquals(records.size(), line.getEntryCount());
            assertEquals(stored, shown);
            // The time axis: each point's day of month.
            assertEquals(records.get(0).getNumber() + "日",
                    chart(history, charts[p]).getXAxis().getValueFormatter().getFormattedValue(0));
        }
        // A visible chart container means the no-record hint has not replaced it.
        assertTrue(history.findViewById(R.id.line_chart_ll).isShown());
    }

    @Test
    public void historyShowsTheFirstUnitsThreeDaysThenAnotherUnitAndEachWindow() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        DeviceInfoHistoryActivity history = openHistory(main, 0);
        List<PowerDeviceInfo> units = units("A00000000001");
        // First load: the first unit over the default three-day window.
        assertLines(history, null, units.get(0).getName(), 3);

        List<Object> numbers = new ArrayList<>();
        units.forEach(unit -> numbers.add(unit.getNumber()));
        LineData before = chart(history, R.id.line_a_chart).getLineData();
        // The unit popup lists the units' numbers in fetch order; position 1 selects the second
        // unit.
        assertEquals(numbers, pick(history.findViewById(R.id.unit_tv), 1));
        assertLines(history, before, units.get(1).getName(), 3);
        assertEquals(units.get(1).getNumber(), text(history.getWindow().getDecorView(), R.id.unit_tv));

        String[] windows = {"最近七日", "最近十五日", "最近三十日"};
        int[] days = {7, 15, 30};
        // Popup positions 1 to 3 select 7, 15 and 30 days, matching windows[i] and days[i].
        for (int i = 0; i < 3; i++) {
            before = chart(history, R.id.line_a_chart).getLineData();
            pick(history.findViewById(R.id.time_slot_tv), i + 1);
            assertLines(history, before, units.get(1).getName(), days[i]);
            assertEquals(windows[i], text(history.getWindow().getDecorView(), R.id.time_slot_tv));
        }
    }

    @Test
    public void eachChartNamesTheDaysOfRowsWithoutItsPhaseAndABadValueShowsTheHint() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        DeviceInfoHistoryActivity history = openHistory(main, 0);
        // Waiting for the first load keeps that load from passing as the change after the unit
        // switch.
        TestBackend.await(() -> chart(history, R.id.line_a_chart).getLineData() != null);
        LineData before = chart(history, R.id.line_a_chart).getLineData();
        // Unit 04's first record of the three days (two days back, 08:00) has no C value.
        pick(history.findViewById(R.id.unit_tv), 2);
        TestBackend.await(() -> chart(history, R.id.line_a_chart).getLineData() != before);
        Calendar twoDaysBack = Calendar.getInstance();
        twoDaysBack.add(Calendar.DAY_OF_MONTH, -2);
        for (int id : new int[]{R.id.line_a_chart, R.id.line_b_chart, R.id.line_c_chart}) {
            // x 1 gives the day two days back on every chart, C included.
            assertEquals(twoDaysBack.get(Calendar.DAY_OF_MONTH) + "日",
                    chart(history, id).getXAxis().getValueFormatter().getFormattedValue(1));
        }
        // Five days back its B value reads "---.-".
        pick(history.findViewById(R.id.time_slot_tv), 1);
        TestBackend.await(() -> history.findViewById(R.id.hint_ll).isShown());
        // The hint replaces the charts rather than showing beside them.
        assertEquals(View.GONE, history.findViewById(R.id.line_chart_ll).getVisibility());
    }

    @Test
    public void noUnitNoRecordMessages() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The third device has no units: no unit to chart, and a window asks for one.
        DeviceInfoHistoryActivity none = openHistory(main, 2);
        // The second device's second unit has no records.
        DeviceInfoHistoryActivity second = openHistory(main, 1);
        List<PowerDeviceInfo> units = units("A00000000002");
        // The first unit of the second device charts normally before switching.
        assertLines(second, null, units.get(0).getName(), 3);
        // Switching to the second unit, which has no records, brings up the hint.
        pick(second.findViewById(R.id.unit_tv), 1);
        TestBackend.await(() -> second.findViewById(R.id.hint_ll).isShown());
        assertEquals("暂无历史记录", text(second.getWindow().getDecorView(), R.id.hint_tv));
        assertEquals(View.GONE, second.findViewById(R.id.line_chart_ll).getVisibility());

        assertEquals(0, units("A00000000003").size());
        // The unit popup of the device with no units is empty, so nothing is clicked.
        assertEquals(0, pick(none.findViewById(R.id.unit_tv), 0).size());
        // Choosing a time window with no unit picked raises the toast asking for a unit, and the
        // hint stays.
        pick(none.findViewById(R.id.time_slot_tv), 0);
        assertEquals("请选柜号", ShadowToast.getTextOfLatestToast());
        assertTrue(none.findViewById(R.id.hint_ll).isShown());
        assertEquals("暂无历史记录", text(none.getWindow().getDecorView(), R.id.hint_tv));
    }
}
