/*
 * Checks the home tab's add popup menu in MainActivity. Each test logs in through TestBackend,
 * builds the activity, and uses home() to wait until the fragment holds its permission list and
 * its view is attached. It then uses pick() to open the popup, click one row and read the activity
 * that click started. An admin reaches the three screens at positions 0 to 2. A user lacking those
 * permissions still gets the add-device screen at 0, while 1 and 2 start nothing and show a toast.
 * home(), pick() and listIn() are public static, so other tests can reuse them.
 */
package com.melsaria.powermanager.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.melsaria.powermanager.R;
import com.melsaria.powermanager.TestBackend;
import com.melsaria.powermanager.activity.AddDeviceActivity;
import com.melsaria.powermanager.activity.MainActivity;
import com.melsaria.powermanager.activity.PermissionManageActivity;
import com.melsaria.powermanager.activity.UserManageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

/** The home tab's add menu: each entry opens only for a user the stand-in grants its permission. */
@RunWith(RobolectricTestRunner.class)
public class HomeAddMenuTest {

    @Before
    public void setUp() {
        // Runs before any login or activity build, so each test sets up its own user on
        // TestBackend.
        TestBackend.fresh();
    }

    /** The home tab of a started MainActivity, shown and with the stand-in's permission reply in. */
    public static HomeFragment home(MainActivity activity) {
        HomeFragment home = (HomeFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content);
        // Both conditions matter: the permission list is filled only when the reply arrives, so an
        // earlier click could be judged against an empty list, and the clicks in pick() need the
        // view to be attached.
        TestBackend.await(() -> !permissions(home).isEmpty() && home.getView().isAttachedToWindow());
        return home;
    }

    private static List<?> permissions(HomeFragment home) {
        try {
            // The field is private, so reflection is the only way in; if it is renamed, this
            // throws IllegalStateException wrapping the cause.
            Field field = HomeFragment.class.getDeclaredField("mPermissionList");
            field.setAccessible(true);
            return (List<?>) field.get(home);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Opens the add menu and clicks its entry; returns the screen it started, or null. */
    public static Intent pick(MainActivity activity, HomeFragment home, int position) {
        home.getView().findViewById(R.id.add_ll).performClick();
        // Takes the popup the shadow application recorded last, so it relies on the add_ll click
        // just before having shown it; listIn then digs the ListView out of its content.
        ListView list = listIn(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView());
        // Passes the adapter's own row view and uses position as the id, as a real tap on that row
        // would.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); // lets ButterKnife re-enable clicks
        // getNextStartedActivity consumes the intent, so each pick sees only what its own click
        // started, and null if nothing started.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The first ListView under view (a popup list). */
    public static ListView listIn(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        // Leaves end the loop at once, because the condition fails for a view that is not a
        // ViewGroup; the search is depth first and the first ListView found wins.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView list = listIn(((ViewGroup) view).getChildAt(i));
            if (list != null) {
                return list;
            }
        }
        return null;
    }

    @Test
    public void eachEntryOpensItsScreenForAnAdmin() {
        TestBackend.login("admin", "123456");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        HomeFragment home = home(activity);
        // Positions 0, 1 and 2 are checked in that order against the add-device, user and
        // permission screens.
        assertEquals(AddDeviceActivity.class.getName(), pick(activity, home, 0).getComponent().getClassName());
        assertEquals(UserManageActivity.class.getName(), pick(activity, home, 1).getComponent().getClassName());
        assertEquals(PermissionManageActivity.class.getName(), pick(activity, home, 2).getComponent().getClassName());
    }

    @Test
    public void entriesWithoutTheirPermissionAreRefused() {
        TestBackend.login("zhangsan", "zs123456"); // permissions 2 and 6
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestBackend.awaitUpToDate();
        HomeFragment home = home(activity);
        assertEquals(AddDeviceActivity.class.getName(), pick(activity, home, 0).getComponent().getClassName());
        for (int position = 1; position <= 2; position++) {
            // Clears earlier toasts so the assertion below can only pass on a toast shown by this
            // pick.
            ShadowToast.reset();
            assertNull(pick(activity, home, position));
            assertEquals("抱歉，需要管理员授权", ShadowToast.getTextOfLatestToast());
        }
    }
}
