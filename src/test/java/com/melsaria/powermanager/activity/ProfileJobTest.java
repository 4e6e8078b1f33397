/*
 * Robolectric tests for UserActivity while logged in as zhangsan. setUp resets the backend, logs
 * in, builds MainActivity and opens the profile through the home fragment's avatar. edit opens a
 * row's dialog, fills its fields, confirms it and returns the resulting toast. Successful edits
 * are verified in SharePreferenceUtil and by a fresh RequestCenter.requestLogin, and refused edits
 * by logging in with the unchanged details. Logging out starts MainActivity, and that intent is
 * delivered back to the same controller to check that the home tab shows no user.
 */
package com.melsaria.powermanager.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.melsaria.powermanager.R;
import com.melsaria.powermanager.TestBackend;
import com.melsaria.powermanager.fragment.HomeAddMenuTest;
import com.melsaria.powermanager.modules.user.UserModule;
import com.melsaria.powermanager.network.RequestCenter;
import com.melsaria.powermanager.network.http.request.RequestParams;
import com.melsaria.powermanager.utils.SharePreferenceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


/** The profile screen: change username, phone and password; log out. */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobTest {

    private ActivityController<MainActivity> main;
    private UserActivity profile;

    /** Opens the profile from the home tab's avatar, as zhangsan. */
    public static UserActivity openProfile(ActivityController<MainActivity> main) {
        // The avatar is looked up in the home fragment's view, reached through
        // HomeAddMenuTest.home, not in the activity's own view.
        HomeAddMenuTest.home(main.get()).getView().findViewById(R.id.portrait_iv).performClick();
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(UserActivity.class.getName(), intent.getComponent().getClassName());
        UserActivity profile = Robolectric.buildActivity(UserActivity.class, intent).setup().get();
        // The screen is returned only once its decor view is attached to a window.
        TestBackend.await(() -> profile.getWindow().getDecorView().isAttachedToWindow());
        return profile;
    }

    @Before
    public void setUp() {
        TestBackend.fresh();
        TestBackend.login("zhangsan", "zs123456");
        main = Robolectric.buildActivity(MainActivity.class).setup();
        profile = openProfile(main);
    }

    /** Opens a row's dialog, types the entries into its fields and confirms; returns the toast. */
    private String edit(int row, int[] fields, String... entries) {
        // The toast is reset first so the wait below sees only this edit's toast and not the
        // previous one.
        ShadowToast.reset();
        TestBackend.click(profile, row);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // fields and entries pair by index, so entries needs at least as many items as fields.
        for (int i = 0; i < fields.length; i++) {
            ((TextView) dialog.findViewById(fields[i])).setText(entries[i]);
        }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestBackend.await(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * The phone row's dialog also uses username_et, so NAME serves both the name edit and the
     * phone edit.
     */
    private static final int[] NAME = {R.id.username_et};
    private static final int[] PASSWORDS = {R.id.password_et, R.id.confirm_password_et};

    private static UserModule login(String username, String password) {
        RequestParams params = new RequestParams();
        params.put("username", username);
        params.put("password", password);
        // A direct login request that does not use the app's stored session, so it shows what the
        // backend now holds.
        return (UserModule) TestBackend.request(l -> RequestCenter.requestLogin(params, l));
    }

    @Test
    public void changesAreStoredAndTheNewPasswordLogsInThenLogOutReturnsHomeLoggedOut() {
        assertEquals("修改成功", edit(R.id.username_rl, NAME, "zhangsan2"));
        assertEquals("修改成功", edit(R.id.mobile_rl, NAME, "13822223333"));
        assertEquals("修改成功", edit(R.id.password_rl, PASSWORDS, "newpw888", "newpw888"));
        assertEquals("zhangsan2", SharePreferenceUtil.getUserInfo().getUsername());
        assertEquals("13822223333", SharePreferenceUtil.getUserInfo().getPhone());
        UserModule next = login("zhangsan2", "newpw888");
        // Code 200 with id 2 means the renamed account logs in with its new password and is still
        // the same user.
        assertEquals(200, next.getCode());
        assertEquals(2, next.getData().getId());
        assertEquals("13822223333", next.getData().getPhone());

        TestBackend.click(profile, R.id.logout_tv);
        Intent home = shadowOf(profile).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        main.newIntent(home);
        TestBackend.await(() -> true);
        assertEquals("未登录", ((TextView) main.get().findViewById(R.id.name_tv)).getText().toString());
        // An id of -1 means no user is stored after logout.
        assertEquals(-1, SharePreferenceUtil.getUserInfo().getId());
    }

    @Test
    public void emptyOrBadEntriesAreRefusedWithTheirMessagesAndNothingIsStored() {
        // A single space is refused as an empty name.
        assertEquals("用户名不能为空", edit(R.id.username_rl, NAME, " "));
        // Ten digits fail the phone rule, while the 11-digit number in the other test passes.
        assertEquals("手机号不合规", edit(R.id.mobile_rl, NAME, "1382222333"));
        assertEquals("密码不能为空", edit(R.id.password_rl, PASSWORDS, "newpw888", ""));
        assertEquals("请确保两次密码一致", edit(R.id.password_rl, PASSWORDS, "newpw888", "newpw889"));
        // The old name and password still log in and the phone is unchanged, so none of the
        // refused edits reached the backend.
        UserModule same = login("zhangsan", "zs123456");
        assertEquals(200, same.getCode());
        assertEquals("13800000002", same.getData().getPhone());
    }
}
