/*
 * Exercises the maintenance tab in MainActivity against SimulatedUnit, a simulated Bluetooth unit.
 * setUp logs in as admin, readies the unit and lets it answer, grants coarse location and enables
 * the GPS provider and the Bluetooth adapter. It then starts MainActivity, waits for its update
 * check and opens the tab. connect scans until one device is listed, picks it and waits for the
 * read toast and a second unit row. Most tests start there and then drive the form, the unit rows,
 * popups and dialogs. Time moves only through the main looper: advance steps it in 10 ms slices
 * and click adds 100 ms after each tap. Toasts are reset where a later wait must not match an
 * earlier toast with the same text.
 */
package com.melsaria.powermanager.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.melsaria.powermanager.TestBackend.withText;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.graphics.Color;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.clj.fastble.sim.SimulatedUnit;
import com.melsaria.powermanager.R;
import com.melsaria.powermanager.TestBackend;
import com.melsaria.powermanager.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

/** The maintenance tab's jobs, run in MainActivity against the simulated BLE unit. */
@RunWith(RobolectricTestRunner.class)
public class DebugJobTest {

    private MainActivity activity;

    @Before
    public void setUp() {
        TestBackend.fresh();
        TestBackend.login("admin", "123456");
        SimulatedUnit.get().initialise();
        // Answering is switched off only in the timeout test, to make the unit go silent.
        SimulatedUnit.get().setAnswering(true);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        // Scanning needs location granted and the GPS provider on; the permission test revokes the
        // grant to show the scan waiting.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits for the update check MainActivity runs at start to report up to date before the
        // tab is opened.
        TestBackend.awaitUpToDate();
        click(R.id.setting_ll);
        // The scan button only exists once the maintenance tab is showing.
        TestBackend.await(() -> activity.findViewById(R.id.scan_ll) != null);
    }

    private <T extends View> T v(int id) {
        return activity.findViewById(id);
    }

    /** Clicks a view bound by ButterKnife, then lets its click debounce settle. */
    private void click(int id) {
        v(id).performClick();
        // 100 ms of looper time passes after the click.
        advance(100);
    }

    /** Advances the main looper's clock in frame-sized steps, so frames lift their barriers. */
    private static void advance(long millis) {
        // Steps are 10 ms, rounding up: 100 ms gives ten steps, and 15 ms gives two, 20 ms in all.
        for (long t = 0; t < millis; t += 10) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }

    private String text(int id) {
        return ((TextView) v(id)).getText().toString();
    }

    /** Taps the button labelled label in the latest dialog. */
    private static void tap(String label) {
        // Only the newest dialog is searched, so the label must be on the one just opened.
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), label).performClick();
    }

    private void set(int id, String value) {
        ((TextView) v(id)).setText(value);
    }

    private void awaitToast(String text) {
        TestBackend.await(() -> text.equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
    }

    /** Types into the latest dialog's input and taps its OK button. */
    private static void enter(String input) {
        View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((EditText) findEdit(root)).setText(input);
        withText(root, "确定").performClick();
    }

    /**
     * Pre-order depth-first search: the view itself, then each child in order, returning the first
     * EditText or null.
     */
    private static View findEdit(View v) {
        if (v instanceof EditText) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = findEdit(((ViewGroup) v).getChildAt(i));
            if (f != null) {
                return f;
            }
        }
        return null;
    }

    private static View popup() {
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Null until any popup has been shown; otherwise the newest popup's content, showing or
        // not.
        return window == null ? null : window.getContentView();
    }

    /** Row position of a popup list, bound by the list's own adapter. */
    private static View item(RecyclerView rv, int position) {
        // Creates and binds a holder from the popup list's adapter instead of reading laid-out
        // children, so any position can be checked.
        RecyclerView.ViewHolder holder = rv.getAdapter().createViewHolder(rv, 0);
        rv.getAdapter().bindViewHolder(holder, position);
        return holder.itemView;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private View row(int i) {
        // getChildAt returns null past the last laid-out row, which the waits on row(1) and row(2)
        // rely on.
        return ((RecyclerView) v(R.id.unit_recycler_view)).getChildAt(i);
    }

    private void scan() {
        click(R.id.scan_ll);
        ListView list = v(R.id.devices_list);
        // The scan is done once the device list is visible with exactly one entry, the simulated
        // unit.
        TestBackend.await(() -> list.getVisibility() == View.VISIBLE && list.getAdapter().getCount() == 1);
    }

    private void connect() {
        scan();
        ListView list = v(R.id.devices_list);
        // Picking entry 0 connects; the wait then needs both the read toast and a second unit row,
        // since the rows fill after the toast can appear.
        list.performItemClick(null, 0, 0);
        awaitToast("数据读取成功");
        TestBackend.await(() -> row(1) != null);
    }

    @Test
    public void connectShowsIdAndFillsForm() {
        connect();
        // The id is a fixed prefix plus eight digits; debugMenuSerialUpdate replaces those eight
        // digits.
        assertTrue(text(R.id.id_tv).matches("UW0123456740\\d{8}"));
        assertEquals("一号配电房", text(R.id.device_name_et));
        assertEquals("4", text(R.id.max_config_et));
        assertEquals("192.168.1.100", text(R.id.server_ip_et));
        assertEquals("8080", text(R.id.eth_port_et));
        assertEquals("1", text(R.id.address_et));
        assertTrue(((Switch) v(R.id.rs_switch)).isChecked());
        // The second unit row is filled from the unit's data after connecting.
        assertEquals("A002", text(row(1), R.id.number_et));
        assertEquals("1002C", text(row(1), R.id.c_code_tv));
    }

    @Test
    public void scanWaitsForTheLocationPermission() {
        // With location denied, 5 s pass with no toast and a permission request; granting it lets
        // the same scan finish.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        ShadowToast.reset();
        click(R.id.scan_ll);
        advance(5000);
        assertEquals(null, ShadowToast.getTextOfLatestToast());
        assertEquals(Manifest.permission.ACCESS_COARSE_LOCATION, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        scan();
    }

    /**
     * Uploads, confirms and waits for the upload toast, then reads the unit back. Resetting toasts
     * in between keeps the read wait from matching the read toast left by connect.
     */
    private void uploadAndReadBack() {
        click(R.id.upload_param_tv);
        tap("确定");
        awaitToast("数据上传成功");
        ShadowToast.reset();
        click(R.id.read_param_tv);
        awaitToast("数据读取成功");
        TestBackend.await(() -> row(1) != null);
    }

    @Test
    public void uploadThenReadBack() {
        connect();
        set(R.id.device_name_et, "二号站");
        ((Spinner) v(R.id.cycle_sp)).setSelection(3);
        ((Spinner) v(R.id.collect_sp)).setSelection(1);
        set(R.id.zigbee_code_et, "7");
        set(R.id.zigbee_et, "12");
        set(R.id.count_et, "6");
        ((TextView) row(0).findViewById(R.id.model_et)).setText("KYN61");
        ((TextView) row(0).findViewById(R.id.max_temp_et)).setText("85");
        ((TextView) row(0).findViewById(R.id.number_et)).setText("N9");
        ((TextView) row(1).findViewById(R.id.no_et)).setText("5");
        ((Spinner) v(R.id.agreement_sp)).setSelection(1);
        // Each row's config button opens a popup of per-row switches, reached through popup().
        row(0).findViewById(R.id.config_tv).performClick();
        ((Switch) popup().findViewById(R.id.show_local_sw)).setChecked(false);
        row(1).findViewById(R.id.config_tv).performClick();
        ((Switch) popup().findViewById(R.id.enable_sw)).setChecked(false);
        ((Switch) v(R.id.network_switch)).setChecked(false);
        set(R.id.server_ip_et, "10.0.0.5");
        set(R.id.eth_port_et, "502");
        set(R.id.yun_ip_et, "10.1.2.3");
        set(R.id.network_port_et, "7001");
        ((Spinner) v(R.id.bote_sp)).setSelection(2);
        set(R.id.address_et, "5");
        ((Switch) v(R.id.sms1_switch)).setChecked(true);
        set(R.id.sms1_et, "13800138000");
        uploadAndReadBack();
        assertEquals("二号站", text(R.id.device_name_et));
        assertEquals(3, ((Spinner) v(R.id.cycle_sp)).getSelectedItemPosition());
        assertEquals(1, ((Spinner) v(R.id.collect_sp)).getSelectedItemPosition());
        // The value typed as 7 is read back zero-padded to three digits.
        assertEquals("007", text(R.id.zigbee_code_et));
        assertEquals("12", text(R.id.zigbee_et));
        assertEquals("6", text(R.id.count_et));
        assertEquals("KYN61", text(row(0), R.id.model_et));
        assertEquals("85", text(row(0), R.id.max_temp_et));
        assertEquals("N9", text(row(0), R.id.number_et));
        assertEquals("5", text(row(1), R.id.no_et));
        assertEquals(1, ((Spinner) v(R.id.agreement_sp)).getSelectedItemPosition());
        // Disabling the second row hides its config button, and its A code reads back as (无).
        assertEquals(View.GONE, row(1).findViewById(R.id.config_tv).getVisibility());
        assertEquals("(无)", text(row(1), R.id.a_code_tv));
        assertEquals(false, ((Switch) v(R.id.network_switch)).isChecked());
        // The local-display switch turned off in row 1's popup was stored and comes back off.
        row(0).findViewById(R.id.config_tv).performClick();
        assertEquals(false, ((Switch) popup().findViewById(R.id.show_local_sw)).isChecked());
        assertEquals("10.0.0.5", text(R.id.server_ip_et));
        assertEquals("502", text(R.id.eth_port_et));
        assertEquals("10.1.2.3", text(R.id.yun_ip_et));
        assertEquals("7001", text(R.id.network_port_et));
        assertEquals(2, ((Spinner) v(R.id.bote_sp)).getSelectedItemPosition());
        assertEquals("5", text(R.id.address_et));
    }

    @Test
    public void switchingToAnExtensionInitialisesTheUnit() {
        connect();
        ((Spinner) v(R.id.runtime_sp)).setSelection(1);
        // Changing the runtime spinner opens a dialog; confirming it makes the unit be read again.
        advance(100);
        ShadowToast.reset();
        tap("确定");
        awaitToast("数据读取成功");
        // The unit keeps the new mode, and the button bar is hidden.
        assertEquals(1, ((Spinner) v(R.id.runtime_sp)).getSelectedItemPosition());
        assertEquals(View.GONE, v(R.id.btn_ll).getVisibility());
    }

    /**
     * Keeps the field's value, uploads with the bad one, checks the refusal toast at once and
     * restores it, so each later case fails only on its own field.
     */
    private void refused(TextView field, String bad, String message) {
        String good = field.getText().toString();
        field.setText(bad);
        click(R.id.upload_param_tv);
        tap("确定");
        assertEquals(message, ShadowToast.getTextOfLatestToast());
        field.setText(good);
    }

    @Test
    public void uploadRefusals() {
        connect();
        // The Zigbee channel must lie in 1 to 16, so 17 is refused.
        refused(v(R.id.zigbee_et), "17", "Zigbee信道必须是1-16之间");
        refused(v(R.id.count_et), "0", "单元柜总数不能为0");
        refused(v(R.id.device_name_et), "一二三四五六七八九十一二三四五六七八九十一二三四五六", "站名长度超出限制");
        // The max config field shows 4 after connecting, so 5 in use is refused.
        refused(v(R.id.used_et), "5", "启用台数不能大于最大可配置数");
        // Row messages name the row 1-based in parentheses: row(0) is (1).
        refused(row(0).findViewById(R.id.model_et), "", "单元柜(1)的柜型柜号长度错误");
        refused(row(1).findViewById(R.id.number_et), "KYN28-12", "单元柜(2)的柜型柜号不能相等");
        refused(row(0).findViewById(R.id.no_et), "", "单元柜(1)的序号不能为空");
        refused(row(1).findViewById(R.id.no_et), "7", "单元柜(2)的序号不能等于0或者大于总柜数");
        // 1 duplicates another row's number, which gets its own message.
        refused(row(1).findViewById(R.id.no_et), "1", "柜子序号不能重复");
        refused(v(R.id.server_ip_et), "10.0.0", "服务端IP不合规");
        refused(v(R.id.client_et), "a.b.c.d", "终端IP不合规");
        refused(v(R.id.eth_port_et), "70000", "网口端口号不合规");
        ((Switch) v(R.id.sms1_switch)).setChecked(true);
        // The SMS number is only checked while its switch is on, and the switch is turned off
        // again afterwards.
        refused(v(R.id.sms1_et), "12345", "短信号码1不合规！");
        ((Switch) v(R.id.sms1_switch)).setChecked(false);
        set(R.id.server_ip_et, "10.0.0");
        ((Switch) v(R.id.ethernet_switch)).setChecked(false);
        // With Ethernet off, the 4G IP and port are checked instead.
        refused(v(R.id.yun_ip_et), "47.92.10", "4G云端IP不合规");
        refused(v(R.id.network_port_et), "", "4G端口号不合规");
        set(R.id.yun_ip_et, "47.92.10.8");
        set(R.id.network_port_et, "7002");
        uploadAndReadBack();
        assertEquals(false, ((Switch) v(R.id.ethernet_switch)).isChecked());
        assertEquals("0.0.0.0", text(R.id.server_ip_et));
        assertEquals("47.92.10.8", text(R.id.yun_ip_et));
        assertEquals("7002", text(R.id.network_port_et));
        set(R.id.used_et, "3");
        click(R.id.add_unit_tv);
        TestBackend.await(() -> row(2) != null);
        ((TextView) row(2).findViewById(R.id.model_et)).setText("XGN15");
        ((TextView) row(2).findViewById(R.id.number_et)).setText("B001");
        // The new row has no sensor codes yet, so the upload refuses it as row (3).
        refused(row(2).findViewById(R.id.no_et), "3", "单元柜(3)的编码不合规！");
        row(0).findViewById(R.id.a_code_tv).performClick();
        enter("12A");
        advance(1000);
        // After row 1's A code is set to 12A, the same upload names row (1) instead of (3), so
        // rows are checked in order and the first bad one is reported.
        refused(row(2).findViewById(R.id.no_et), "3", "单元柜(1)的编码不合规！");
    }

    @Test
    public void addAndRemoveUnitRow() {
        connect();
        click(R.id.add_unit_tv);
        // The default in-use count leaves no room, so adding is refused.
        assertEquals("添加失败，已达到最大容量", ShadowToast.getTextOfLatestToast());
        set(R.id.used_et, "3");
        click(R.id.add_unit_tv);
        TestBackend.await(() -> row(2) != null);
        assertEquals("单元柜(3)", text(row(2), R.id.name_tv));
        assertEquals("(无)", text(row(2), R.id.a_code_tv));
        assertEquals("1001A", text(row(0), R.id.a_code_tv));
        ((TextView) row(2).findViewById(R.id.model_et)).setText("XGN15");
        ((TextView) row(2).findViewById(R.id.number_et)).setText("B001");
        ((TextView) row(2).findViewById(R.id.no_et)).setText("3");
        int[] codes = {R.id.a_code_tv, R.id.b_code_tv, R.id.c_code_tv};
        for (int i = 0; i < 3; i++) {
            row(2).findViewById(codes[i]).performClick();
            // Four characters are refused; the fifth character must match the column, A, B then C
            // for i = 0, 1, 2.
            enter("3001");
            assertEquals("输入编码不合规", ShadowToast.getTextOfLatestToast());
            enter("3001" + "ABC".charAt(i));
            awaitToast("传感器编码修改成功");
            // Reset so the next column's wait cannot match this column's success toast.
            ShadowToast.reset();
        }
        uploadAndReadBack();
        assertEquals(View.VISIBLE, row(2).findViewById(R.id.config_tv).getVisibility());
        assertEquals("B001", text(row(2), R.id.number_et));
        assertEquals("3001A", text(row(2), R.id.a_code_tv));
        assertEquals("3001C", text(row(2), R.id.c_code_tv));
        click(R.id.remove_unit_tv);
        // Removing drops the last row and leaves the second row's data as it was.
        TestBackend.await(() -> row(2) == null);
        assertEquals("A002", text(row(1), R.id.number_et));
    }

    @Test
    public void readAllTemperatures() {
        connect();
        ((TextView) row(0).findViewById(R.id.max_temp_et)).setText(".");
        row(0).findViewById(R.id.a_code_tv).performClick();
        tap("取消");
        click(R.id.read_temp_tv);
        tap("确定");
        TestBackend.await(() -> popup() != null && popup().findViewById(R.id.temp_rv) != null);
        RecyclerView rv = popup().findViewById(R.id.temp_rv);
        // One item per unit row: the two rows read at connect.
        assertEquals(2, rv.getAdapter().getItemCount());
        View second = item(rv, 1);
        assertEquals("A002", text(second, R.id.number_tv));
        assertEquals("65.2", text(second, R.id.b_temp_tv));
        assertEquals(0xFFF44336, ((TextView) second.findViewById(R.id.b_temp_tv)).getCurrentTextColor());
        assertEquals(0xFF333333, ((TextView) second.findViewById(R.id.a_temp_tv)).getCurrentTextColor());
        assertEquals(0xFFF44336, ((TextView) item(rv, 0).findViewById(R.id.a_temp_tv)).getCurrentTextColor());
        // A one-element array lets the anonymous observer count refreshes in a local the lambdas
        // can read.
        int[] refreshed = new int[1];
        rv.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                refreshed[0]++;
            }
        });
        // The first refresh arrives, none follows within the next 4 s, and a second one comes
        // later.
        TestBackend.await(() -> refreshed[0] == 1);
        advance(4000);
        assertEquals(1, refreshed[0]);
        TestBackend.await(() -> refreshed[0] == 2);
    }

    @Test
    public void antennaSignalPopup() {
        connect();
        click(R.id.read_signal_tv);
        View p = popup();
        p.findViewById(R.id.read_temp_tv).performClick();
        // Reading with no antenna number gives the 1 to 8 prompt and leaves the button label
        // unchanged.
        advance(1000);
        assertEquals("请输入天线序号1-8", ShadowToast.getTextOfLatestToast());
        assertEquals("读取温度", text(p, R.id.read_temp_tv));
        ((EditText) p.findViewById(R.id.select_et)).setText("3");
        ((EditText) p.findViewById(R.id.point_et)).setText("900");
        p.findViewById(R.id.start_tv).performClick();
        // Antenna 3 at point 900 starts signal debugging; the C value arriving shows results are
        // in, and each antenna's text colour is then checked.
        TestBackend.await(() -> "62".equals(text(p, R.id.c_signal_tv)));
        assertEquals("915250", text(p, R.id.a_point_tv));
        assertEquals(Color.GREEN, ((TextView) p.findViewById(R.id.a_signal_tv)).getCurrentTextColor());
        assertEquals(Color.parseColor("#FFA500"), ((TextView) p.findViewById(R.id.b_signal_tv)).getCurrentTextColor());
        assertEquals(Color.RED, ((TextView) p.findViewById(R.id.c_signal_tv)).getCurrentTextColor());
        // A second click stops debugging and puts the label back.
        p.findViewById(R.id.start_tv).performClick();
        assertEquals("调试信号", text(p, R.id.start_tv));
        p.findViewById(R.id.save_tv).performClick();
        awaitToast("保存成功");
        p.findViewById(R.id.read_temp_tv).performClick();
        TestBackend.await(() -> "26.1".equals(text(p, R.id.b_temp_tv)));
        assertEquals("25.3", text(p, R.id.a_temp_tv));
        // A second click on the read button clears the temperatures.
        p.findViewById(R.id.read_temp_tv).performClick();
        assertEquals("", text(p, R.id.a_temp_tv));
    }

    /**
     * Each call opens the menu twice: a wrong password is refused first, then the password built
     * from the current day and month opens the menu popup.
     */
    private View debugMenu() {
        click(R.id.debug_tv);
        enter("uw0000");
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        click(R.id.debug_tv);
        enter("uw" + new SimpleDateFormat("ddMM").format(new Date()));
        return popup();
    }

    @Test
    public void debugMenuPointsAndInit() {
        connect();
        debugMenu().findViewById(R.id.set_point_tv).performClick();
        awaitToast("频点归零成功");
        debugMenu().findViewById(R.id.read_point_tv).performClick();
        TestBackend.await(() -> popup().findViewById(R.id.temp_rv) != null);
        RecyclerView rv = popup().findViewById(R.id.temp_rv);
        assertEquals(4, rv.getAdapter().getItemCount());
        // After zeroing, point values are empty while the codes remain.
        assertEquals("", text(item(rv, 0), R.id.a_point_tv));
        assertEquals("1001A", text(item(rv, 0), R.id.a_code_tv));
        ShadowToast.reset();
        debugMenu().findViewById(R.id.init_tv).performClick();
        awaitToast("数据读取成功");
        debugMenu().findViewById(R.id.read_point_tv).performClick();
        // The new popup's list must be a different RecyclerView from the earlier one.
        TestBackend.await(() -> popup().findViewById(R.id.temp_rv) != null && popup().findViewById(R.id.temp_rv) != rv);
        assertEquals("915250", text(item(popup().findViewById(R.id.temp_rv), 3), R.id.a_point_tv));
    }

    @Test
    public void debugMenuCentreFrequency() {
        connect();
        debugMenu().findViewById(R.id.set_center_point_tv).performClick();
        TestBackend.await(() -> ShadowDialog.getLatestDialog().isShowing() && findEdit(ShadowDialog.getLatestDialog().getWindow().getDecorView()) != null);
        // The dialog starts at 915; 951 is above the 850 to 950 range and refused, while 900 is
        // accepted and shown when the dialog opens again.
        assertEquals("915", ((EditText) findEdit(ShadowDialog.getLatestDialog().getWindow().getDecorView())).getText().toString());
        enter("951");
        assertEquals("频点范围为850-950", ShadowToast.getTextOfLatestToast());
        enter("900");
        awaitToast("设置初始频点成功");
        View menu = debugMenu();
        // The password dialog is kept so the wait below can spot the newer centre-point dialog.
        Dialog password = ShadowDialog.getLatestDialog();
        menu.findViewById(R.id.set_center_point_tv).performClick();
        TestBackend.await(() -> ShadowDialog.getLatestDialog() != password);
        assertEquals("900", ((EditText) findEdit(ShadowDialog.getLatestDialog().getWindow().getDecorView())).getText().toString());
    }

    @Test
    public void debugMenuSerialUpdate() {
        connect();
        View menu = debugMenu();
        assertEquals(View.VISIBLE, menu.findViewById(R.id.update_device_id_tv).getVisibility());
        menu.findViewById(R.id.update_device_id_tv).performClick();
        enter("123");
        // The serial must be eight characters, so three are refused.
        assertEquals("序列号长度错误", ShadowToast.getTextOfLatestToast());
        enter("87654321");
        awaitToast("序列号更新成功");
        // Tapping scan while connected disconnects; connect then reads the unit again, and the id
        // ends in the new serial.
        click(R.id.scan_ll);
        connect();
        assertEquals("UW0123456740" + "87654321", text(R.id.id_tv));
        TestBackend.login("zhangsan", "zs123456");
        // After a non-admin login the serial update item is hidden from the debug menu.
        assertEquals(View.GONE, debugMenu().findViewById(R.id.update_device_id_tv).getVisibility());
    }

    @Test
    public void disconnect() {
        connect();
        click(R.id.scan_ll);
        // Tapping scan while connected disconnects: a toast, the status text, a cleared form and
        // an empty unit list follow.
        TestBackend.await(() -> "蓝牙已断开".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertEquals("未连接", text(R.id.out_tv));
        assertEquals("", text(R.id.device_name_et));
        assertEquals(0, ((RecyclerView) v(R.id.unit_recycler_view)).getAdapter().getItemCount());
        click(R.id.read_param_tv);
        // With no connection the read is refused with a toast.
        assertEquals("未连接设备", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void silentDeviceTimesOutAfter20s() {
        connect();
        // The unit stops answering, so the read request goes unanswered.
        SimulatedUnit.get().setAnswering(false);
        click(R.id.read_param_tv);
        // 19 s later the link still shows connected; the wait that follows sees it drop and the
        // disconnect toast appear.
        advance(19000);
        assertEquals("已连接", text(R.id.out_tv));
        TestBackend.await(() -> "未连接".equals(text(R.id.out_tv)));
        assertEquals("蓝牙已断开", ShadowToast.getTextOfLatestToast());
    }
}
