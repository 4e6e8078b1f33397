/*
 * Robolectric tests of the add-device screen reached through the home tab's add menu. setUp
 * reloads the backend data, logs in, starts MainActivity, builds AddDeviceActivity from the intent
 * of the menu's first item, and waits until its window is attached. The first test fills in every
 * field, submits, and then checks the result three ways: through direct backend requests, through
 * the phone list, and through the home list. The second test submits one bad entry at a time,
 * expecting that entry's refusal toast and no started activity, then confirms the serial never
 * reached the backend.
 */
package com.melsaria.powermanager.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melsaria.powermanager.R;
import com.melsaria.powermanager.TestBackend;
import com.melsaria.powermanager.fragment.HomeAddMenuTest;
import com.melsaria.powermanager.fragment.HomeFragment;
import com.melsaria.powermanager.modules.device.DeviceListPageModule;
import com.melsaria.powermanager.modules.device.DeviceMobilePageModule;
import com.melsaria.powermanager.network.RequestCenter;
import com.melsaria.powermanager.network.http.CommonOkHttpClient;
import com.melsaria.powermanager.network.http.listener.DisposeDataHandle;
import com.melsaria.powermanager.network.http.request.CommonRequest;
import com.melsaria.powermanager.network.http.request.RequestParams;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Adding a device from the home tab's add menu: serial, area, remark and alarm phones. */
@RunWith(RobolectricTestRunner.class)
public class AddDeviceJobTest {

    /**
     * The serial is 12 characters long, the length the refusal test probes with an 11-character
     * value.
     */
    private static final String SERIAL = "B00000000009";

    private ActivityController<MainActivity> main;
    private AddDeviceActivity add;

    @Before
    public void setUp() {
        TestBackend.fresh();
        TestBackend.login("zhangsan", "zs123456"); // permission 2, devices A..01 and A..02
        main = Robolectric.buildActivity(MainActivity.class).setup();
        HomeFragment home = HomeAddMenuTest.home(main.get());
        // Menu item 0 yields the intent that opens AddDeviceActivity.
        add = Robolectric.buildActivity(AddDeviceActivity.class, HomeAddMenuTest.pick(main.get(), home, 0)).setup().get();
        // Typing and clicks wait until the screen's decor view is attached to its window.
        TestBackend.await(() -> add.getWindow().getDecorView().isAttachedToWindow());
    }

    private void type(int id, String text) {
        ((TextView) add.findViewById(id)).setText(text);
    }

    private void click(int id) {
        TestBackend.click(add, id);
    }

    /** Picks province, city and district by their places in the city picker's lists. */
    private void pickArea(int... items) {
        click(R.id.select_tv);
        for (int item : items) {
            // Each step clicks the latest dialog, so it relies on each pick bringing up the next
            // level's list.
            shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(item);
        }
    }

    /** The stand-in's own record of the device (the app reads no area back). */
    private static String storedDevice(String deviceId) {
        RequestParams params = new RequestParams();
        params.put("deviceId", deviceId);
        // The URL is built from the same host property whose port TestBackend.fresh serves on. The
        // reply is treated as raw JSON text and searched with contains.
        String url = "https://" + System.getProperty("powermanager.host") + "/android/device/getDevice.do";
        return (String) TestBackend.request(l -> CommonOkHttpClient.send(CommonRequest.createPostJSONRequest(url, params),
                new DisposeDataHandle(l, null)));
    }

    @Test
    public void typedDeviceIsStoredWithAreaRemarkAndPhonesAndListedAtHome() {
        type(R.id.code_et, SERIAL);
        // Items 2, 1 and 1 of the three successive lists produce the joined area string asserted
        // on the next line.
        pickArea(2, 1, 1);
        assertEquals("广东省深圳市南山区", ((TextView) add.findViewById(R.id.select_tv)).getText().toString());
        type(R.id.info_et, "南山新站");
        type(R.id.mobile1_et, "13911112222");
        ((CheckBox) add.findViewById(R.id.mobile1_cb)).setChecked(true);
        type(R.id.mobile3_et, "13933334444");
        click(R.id.add_tv);
        // Success starts MainActivity, and waiting for that start request means the add request
        // has answered.
        TestBackend.await(() -> shadowOf(add).peekNextStartedActivity() != null);
        assertEquals("设备添加成功", ShadowToast.getTextOfLatestToast());
        Intent home = shadowOf(add).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());

        String stored = storedDevice(SERIAL);
        assertTrue(stored, stored.contains("\"area\":\"广东省深圳市南山区\"") && stored.contains("\"remark\":\"南山新站\""));
        RequestParams params = new RequestParams();
        params.put("deviceId", SERIAL);
        DeviceMobilePageModule phones = (DeviceMobilePageModule) TestBackend.request(l -> RequestCenter.getMobilesByDeviceId(params, l));
        assertEquals(2, phones.getRows().size());
        assertEquals("13911112222", phones.getRows().get(0).getPhone());
        assertEquals(1, (int) phones.getRows().get(0).getPriority());
        assertEquals("13933334444", phones.getRows().get(1).getPhone());
        assertEquals(2, (int) phones.getRows().get(1).getPriority());

        // The returned intent is handed to the running MainActivity as a new intent, and its
        // device list should then reload.
        main.newIntent(home);
        RecyclerView list = main.get().findViewById(R.id.recycler_view);
        // The user starts with two devices, so three rows and a count of "3" mean the new one was
        // added.
        TestBackend.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
        assertEquals("3", ((TextView) main.get().findViewById(R.id.device_count_tv)).getText().toString());
        RequestParams mine = new RequestParams();
        mine.put("userId", "2");
        DeviceListPageModule devices = (DeviceListPageModule) TestBackend.request(l -> RequestCenter.getDeviceListById(mine, l));
        // In user 2's device list the new serial comes third, after the two existing devices.
        assertEquals(SERIAL, devices.getRows().get(2).getDeviceId());
    }

    private void refused(String message) {
        // Clearing the toasts first means the assertion sees only the toast raised by this click.
        ShadowToast.reset();
        click(R.id.add_tv);
        assertEquals(message, ShadowToast.getTextOfLatestToast());
        // No started activity means the submit stopped at validation.
        assertEquals(null, shadowOf(add).getNextStartedActivity());
    }

    @Test
    public void eachBadEntryIsRefusedWithItsMessageAndNothingIsStored() {
        // This value is eleven characters, one short of the required twelve.
        type(R.id.code_et, "B0000000009");
        refused("请先扫码或者输入12位序列号");
        type(R.id.code_et, SERIAL);
        // With a valid serial in place, the next check to fail is the missing area.
        refused("请先选择地址");
        pickArea(0, 0, 2);
        // The text is 61 copies of one character and is refused; exactly 60 passes, since the next
        // refusal is about phone 2.
        type(R.id.info_et, new String(new char[61]).replace('\0', '字'));
        refused("请将备注信息小于60字");
        type(R.id.info_et, new String(new char[60]).replace('\0', '字'));
        type(R.id.mobile1_et, "13911112222");
        // Phone 2 has only ten digits.
        type(R.id.mobile2_et, "1391111222");
        refused("手机号2不合规");
        // Clearing phone 2 shows that an empty phone field is skipped; phone 5 then repeats phone
        // 1.
        type(R.id.mobile2_et, "");
        type(R.id.mobile5_et, "13911112222");
        refused("手机号不能重复");
        // The backend reports the serial as absent, so none of the refused submits stored it.
        assertTrue(storedDevice(SERIAL).contains("设备不存在"));
    }
}
