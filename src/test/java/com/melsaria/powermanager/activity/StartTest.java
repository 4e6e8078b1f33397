/*
 * Covers the launcher start and the tab shell. On first run WelcomeActivity shows the agreement in
 * a PopupWindow. Accepting records it in SharePreferenceUtil, finishes and starts MainActivity
 * with the home fragment; declining finishes without starting anything. A second WelcomeActivity
 * after acceptance finishes without showing a new popup. The agreement helper returns the latest
 * popup the application shadow tracked, so identity comparisons show whether another one appeared.
 * The last test opens the maintenance tab without a login and follows the prompt to LoginActivity.
 */
package com.melsaria.powermanager.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.PopupWindow;

import com.melsaria.powermanager.R;
import com.melsaria.powermanager.TestBackend;
import com.melsaria.powermanager.fragment.HomeFragment;
import com.melsaria.powermanager.utils.SharePreferenceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.RuntimeEnvironment;

/** The start from the launcher: the first-run agreement, the splash, and the tabs. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() {
        // No login follows, so MainActivity in the maintenance test runs without a session.
        TestBackend.fresh();
    }

    private static PopupWindow agreement() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void firstRunAgreeingOpensTheHomeTabAndTheSecondRunSkipsTheAgreement() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // The agreement appears after activity setup returns, so the popup is polled rather than
        // read at once.
        TestBackend.await(() -> agreement() != null && agreement().isShowing());
        agreement().getContentView().findViewById(R.id.confirm_tv).performClick();
        assertTrue(SharePreferenceUtil.isAgreementAccepted());
        // Finishing follows acceptance asynchronously, so it is awaited before the started intent
        // is read.
        TestBackend.await(welcome::isFinishing);
        Intent main = shadowOf(welcome).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        // The intent WelcomeActivity sent is replayed, and the home tab must be the fragment in
        // the content container.
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.content) instanceof HomeFragment);

        // The first popup is kept so the second run can be shown not to create one: the latest
        // popup stays the same object and is no longer showing.
        PopupWindow first = agreement();
        WelcomeActivity second = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        TestBackend.await(second::isFinishing);
        assertTrue(first == agreement() && !first.isShowing());
        assertEquals(MainActivity.class.getName(), shadowOf(second).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void decliningTheAgreementClosesTheApp() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        TestBackend.await(() -> agreement() != null && agreement().isShowing());
        agreement().getContentView().findViewById(R.id.cancel_tv).performClick();
        // Declining finishes at once (checked without waiting), leaves the agreement unaccepted
        // and starts no activity.
        assertTrue(welcome.isFinishing());
        assertFalse(SharePreferenceUtil.isAgreementAccepted());
        assertEquals(null, shadowOf(welcome).getNextStartedActivity());
    }

    @Test
    public void maintenanceTabAsksALoggedOutUserToLogIn() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.setting_ll).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("抱歉，需要登录才能进入维护页面", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // peek leaves the intent queued so the following getNextStartedActivity can still read it.
        TestBackend.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
