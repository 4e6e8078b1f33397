/*
 * Tests the alarm-phones dialog opened from a device row on the home tab, with an admin login that
 * lists three devices. openPhones opens the first row's dialog and waits until its first field is
 * filled from the backend. phone and priority map slots 1 to 5 to the dialog's fields and
 * checkboxes, and stored reads the phones of the first device straight from the backend. The tests
 * edit slots, confirm, wait for the success toast, then compare the stored rows and a reopened
 * dialog; badly formed numbers are refused by slot. SearchJobTest uses the same static helpers on
 * its own list.
 */
package com.melsaria.powermanager.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.melsaria.powermanager.R;
import com.melsaria.powermanager.TestBackend;
import com.melsaria.powermanager.activity.MainActivity;
import com.melsaria.powermanager.modules.device.DeviceMobilePageModule;
import com.melsaria.powermanager.modules.vo.PowerDeviceMobile;
import com.melsaria.powermanager.network.RequestCenter;
import com.melsaria.powermanager.network.http.request.RequestParams;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** From the home tab, a device's alarm phones, each with priority, up to five. */
@RunWith(RobolectricTestRunner.class)
public class AlarmPhonesJobTest {

    private RecyclerView list;

    @Before
    public void setUp() {
        TestBackend.fresh();
        TestBackend.login("admin", "123456");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        list = activity.findViewById(R.id.recycler_view);
        // Waits for three items and laid-out children, so openPhones can read child 0.
        TestBackend.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3 && list.getChildCount() > 0);
    }

    /** Opens the first row's (A00000000001) phones dialog and waits for its stored phones. */
    public static Dialog openPhones(RecyclerView list) {
        list.getChildAt(0).findViewById(R.id.config_contacts_tv).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog fills its fields after it opens; a non-empty first field shows the stored
        // phones have arrived.
        TestBackend.await(() -> phone(dialog, 1).length() > 0);
        return dialog;
    }

    public static EditText phone(Dialog dialog, int n) {
        int[] ids = {R.id.mobile1_et, R.id.mobile2_et, R.id.mobile3_et, R.id.mobile4_et, R.id.mobile5_et};
        // Slots are 1-based: n = 1 picks the first field, and n outside 1 to 5 throws
        // ArrayIndexOutOfBoundsException.
        return dialog.findViewById(ids[n - 1]);
    }

    public static CheckBox priority(Dialog dialog, int n) {
        int[] ids = {R.id.mobile1_cb, R.id.mobile2_cb, R.id.mobile3_cb, R.id.mobile4_cb, R.id.mobile5_cb};
        return dialog.findViewById(ids[n - 1]);
    }

    /** Clicks the dialog's view showing text (its action buttons are found by their text). */
    public static void click(View view, String text) {
        TestBackend.withText(view, text).performClick();
    }

    public static List<PowerDeviceMobile> stored() {
        RequestParams params = new RequestParams();
        params.put("deviceId", "A00000000001");
        // Reads the backend directly for the first device, independent of what the dialog shows.
        return ((DeviceMobilePageModule) TestBackend.request(l -> RequestCenter.getMobilesByDeviceId(params, l))).getRows();
    }

    @Test
    public void editedPhonesAreStoredAndShownWhenTheDialogOpensAgain() {
        Dialog dialog = openPhones(list);
        assertEquals("13900000002", phone(dialog, 2).getText().toString());
        assertFalse(priority(dialog, 2).isChecked());
        priority(dialog, 2).setChecked(true);
        phone(dialog, 3).setText("13700000003");
        // The padded value is stored trimmed, as the check on the fourth stored row shows.
        phone(dialog, 4).setText(" 18600000004 ");
        phone(dialog, 5).setText("15800000005");
        priority(dialog, 5).setChecked(true);
        click(dialog.getWindow().getDecorView(), "确定");
        TestBackend.await(() -> "告警手机号已更新".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));

        List<PowerDeviceMobile> rows = stored();
        // The two seeded phones plus three typed ones make five rows, in slot order.
        assertEquals(5, rows.size());
        assertEquals("13700000003", rows.get(2).getPhone());
        assertEquals("18600000004", rows.get(3).getPhone());
        // Slot 2 was checked, so its row has priority 1; slot 3 was left unchecked and its row has
        // 2.
        assertEquals(1, (int) rows.get(1).getPriority());
        assertEquals(2, (int) rows.get(2).getPriority());

        Dialog again = openPhones(list);
        assertTrue(again != dialog);
        assertEquals("15800000005", phone(again, 5).getText().toString());
        // Slot 1 comes back checked from its stored priority, alongside the two boxes checked
        // here.
        assertTrue(priority(again, 1).isChecked() && priority(again, 2).isChecked() && priority(again, 5).isChecked());
        assertFalse(priority(again, 3).isChecked() || priority(again, 4).isChecked());
    }

    @Test
    public void aBadlyFormedNumberIsRefusedWithItsPosition() {
        Dialog dialog = openPhones(list);
        // Ten digits are refused with slot 3 named in the toast.
        phone(dialog, 3).setText("1370000000");
        click(dialog.getWindow().getDecorView(), "确定");
        assertEquals("手机号3不合规", ShadowToast.getTextOfLatestToast());
        Dialog again = openPhones(list);
        // Eleven digits not starting with 1 are refused too, naming slot 1.
        phone(again, 1).setText("23900000001");
        click(again.getWindow().getDecorView(), "确定");
        assertEquals("手机号1不合规", ShadowToast.getTextOfLatestToast());
        // Neither refused save reached the backend, which still holds the two seeded phones.
        assertEquals(2, stored().size());
    }
}
