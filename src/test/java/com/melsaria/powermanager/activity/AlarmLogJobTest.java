/*
 * A single Robolectric test, logged in, that opens the alarm log from MainActivity's message
 * entry. It checks the list length against the error list the backend returns for user id 2. It
 * checks the first row's text and its temperature colours: 92.5 shows in red and 45.1 in #333333.
 * It also checks that tapping the second row's error view opens a popup listing that row's alarms.
 */
package com.melsaria.powermanager.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melsaria.powermanager.R;
import com.melsaria.powermanager.TestBackend;
import com.melsaria.powermanager.modules.device.DeviceErrorInfoPageModule;
import com.melsaria.powermanager.network.RequestCenter;
import com.melsaria.powermanager.network.http.request.RequestParams;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The alarm log, home → alarms. */
@RunWith(RobolectricTestRunner.class)
public class AlarmLogJobTest {

    @Before
    public void setUp() {
        TestBackend.fresh();
    }

    private static TextView text(View row, int id) {
        return row.findViewById(id);
    }

    @Test
    public void myDevicesAlarmsShowWithHotValuesInRedAndADetailPopup() {
        TestBackend.login("zhangsan", "zs123456");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Robolectric does not launch the activity on this click; it only records the intent,
        // which is read back and built by hand below.
        main.findViewById(R.id.message_ll).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(DeviceErrorLogActivity.class.getName(), intent.getComponent().getClassName());
        DeviceErrorLogActivity log = Robolectric.buildActivity(DeviceErrorLogActivity.class, intent).setup().get();
        RecyclerView list = log.findViewById(R.id.device_info_rv);
        // The test waits for the adapter and at least one laid-out row before reading child 0.
        TestBackend.await(() -> list.getAdapter() != null && list.getChildCount() > 0);

        RequestParams params = new RequestParams();
        params.put("userId", "2");
        DeviceErrorInfoPageModule stored = (DeviceErrorInfoPageModule) TestBackend.request(l -> RequestCenter.getErrorList(params, l));
        assertEquals(stored.getRows().size(), list.getAdapter().getItemCount());
        // The backend data holds four alarms for this user.
        assertEquals(4, list.getAdapter().getItemCount());

        View row = list.getChildAt(0);
        assertEquals("站名：  1号配电站", text(row, R.id.device_name_tv).getText().toString());
        assertEquals("单元号：  A00000000001-04", text(row, R.id.order_tv).getText().toString());
        assertEquals("状态：未修复", text(row, R.id.status_tv).getText().toString());
        assertEquals("92.5℃", text(row, R.id.temp_a).getText().toString());
        assertEquals(Color.RED, text(row, R.id.temp_a).getCurrentTextColor());
        assertEquals("45.1℃", text(row, R.id.temp_b).getText().toString());
        assertEquals(Color.parseColor("#333333"), text(row, R.id.temp_b).getCurrentTextColor());

        // Scrolling first makes sure row 1 has a view holder before its error view is clicked.
        list.scrollToPosition(1);
        TestBackend.await(() -> list.findViewHolderForAdapterPosition(1) != null);
        text(list.findViewHolderForAdapterPosition(1).itemView, R.id.error).performClick();
        // The popup is found as the latest one the application shadow saw, not through the
        // activity.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        // The popup shows a title, a blank line, then the numbered alarms in order.
        assertEquals("告警列表\n\n1. B相超温\n2. C相缺相\n",
                text(popup.getContentView(), R.id.error_tv).getText().toString());
    }
}
