/*
 * Drives keyword search over the logged-in user's devices. setUp logs in as a user owning two of
 * the three seeded devices, taps the home tab's search entry and builds SearchActivity from the
 * intent MainActivity started. find types a key, taps search and waits for the hint or new rows.
 * The tests check the matched row, the screens its taps start, and the alarm-phones dialog. That
 * dialog is driven by AlarmPhonesJobTest's static helpers, whose stored() reads the phones back
 * from the backend.
 */
package com.melsaria.powermanager.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melsaria.powermanager.R;
import com.melsaria.powermanager.TestBackend;
import com.melsaria.powermanager.fragment.AlarmPhonesJobTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Search my devices by keyword from the home tab, with the rows' actions (alarm phones from search). */
@RunWith(RobolectricTestRunner.class)
public class SearchJobTest {

    private SearchActivity search;
    private RecyclerView list;

    @Before
    public void setUp() {
        TestBackend.fresh();
        TestBackend.login("zhangsan", "zs123456"); // A00000000001 and A00000000002, not A00000000003
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.search_tv).performClick();
        // The search entry only starts another activity, so that intent is replayed to give
        // SearchActivity whatever extras MainActivity put on it.
        Intent intent = shadowOf(main).getNextStartedActivity();
        search = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        list = search.findViewById(R.id.recycler_view);
    }

    private void find(String key) {
        ((EditText) search.findViewById(R.id.search_et)).setText(key);
        // The current adapter is kept so the wait can tell this search's result set from the
        // previous one.
        RecyclerView.Adapter<?> before = list.getAdapter();
        View hint = search.findViewById(R.id.hint_ll);
        // Hiding the hint first means a VISIBLE hint in the wait below can only come from this
        // search finding nothing.
        hint.setVisibility(View.INVISIBLE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); // ButterKnife's click debounce
        search.findViewById(R.id.search_tv).performClick();
        // The wait ends on one of two outcomes: the no-result hint shown, or the hint gone with a
        // replaced adapter and laid-out rows. The child count matters because rowText reads child
        // 0 directly.
        TestBackend.await(() -> hint.getVisibility() == View.VISIBLE
                || hint.getVisibility() == View.GONE && list.getAdapter() != before && list.getChildCount() > 0);
    }

    private String rowText(int id) {
        // Only the first laid-out row is read; the callers either expect a single match or only
        // check the first.
        return ((TextView) list.getChildAt(0).findViewById(id)).getText().toString();
    }

    @Test
    public void aKeywordFindsMyDeviceAndItsRowActionsWork() {
        find("东区");
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("1号配电站", rowText(R.id.title_tv));
        assertEquals("A00000000001", rowText(R.id.device_id_tv));

        list.getChildAt(0).performClick();
        Intent info = shadowOf(search).getNextStartedActivity();
        assertEquals(DeviceInfoActivity.class.getName(), info.getComponent().getClassName());
        assertEquals("A00000000001", info.getStringExtra("DEVICE_ID"));
        list.getChildAt(0).findViewById(R.id.history_tv).performClick();
        assertEquals(DeviceInfoHistoryActivity.class.getName(),
                shadowOf(search).getNextStartedActivity().getComponent().getClassName());

        // openPhones uses the first row, which after this search is the one matched device whose
        // phones stored() reads.
        Dialog dialog = AlarmPhonesJobTest.openPhones(list);
        AlarmPhonesJobTest.phone(dialog, 3).setText("13700000003");
        AlarmPhonesJobTest.priority(dialog, 3).setChecked(true);
        AlarmPhonesJobTest.click(dialog.getWindow().getDecorView(), "确定");
        TestBackend.await(() -> "告警手机号已更新".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertEquals("13700000003", AlarmPhonesJobTest.stored().get(2).getPhone());
        // A checked box is stored as priority 1; AlarmPhonesJobTest shows an unchecked one stored
        // as 2.
        assertEquals(1, (int) AlarmPhonesJobTest.stored().get(2).getPriority());
    }

    @Test
    public void anotherUsersDeviceIsNotFoundAndABadNumberIsRefusedWithItsPosition() {
        // The third device belongs to another user, so this key matches nothing: the hint shows
        // and the list is hidden.
        find("3号");
        assertEquals(View.VISIBLE, search.findViewById(R.id.hint_ll).getVisibility());
        assertEquals(View.GONE, list.getVisibility());

        // An empty key lists every device of the user, two here, which refills the list so
        // openPhones has a row.
        find("");
        assertEquals(2, list.getAdapter().getItemCount());
        Dialog dialog = AlarmPhonesJobTest.openPhones(list);
        AlarmPhonesJobTest.phone(dialog, 4).setText("1390000000x");
        // The trailing letter makes slot 4 invalid; the toast names that slot, and the backend
        // still holds its two phones.
        AlarmPhonesJobTest.click(dialog.getWindow().getDecorView(), "确定");
        assertEquals("手机号4不合规", ShadowToast.getTextOfLatestToast());
        assertEquals(2, AlarmPhonesJobTest.stored().size());
    }
}
