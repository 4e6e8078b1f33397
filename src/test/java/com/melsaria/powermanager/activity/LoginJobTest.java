/*
 * Robolectric tests for LoginActivity, reached the way a user gets there: home tab avatar, a
 * login-required dialog, its positive button, then the started intent. A java.util.logging handler
 * on BackendServer.LOG captures the SMS code the backend logs, so the SMS tests can type the real
 * code. A successful login is checked in SharePreferenceUtil and by delivering the started
 * MainActivity intent back to the running main controller. Refusals are checked by toast text, a
 * stored id of -1 and no started activity. setUp and tearDown pair the handler's add and remove,
 * and tearDown also destroys the login controller when one was built.
 */
package com.melsaria.powermanager.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.melsaria.powermanager.R;
import com.melsaria.powermanager.TestBackend;
import com.melsaria.powermanager.backend.BackendServer;
import com.melsaria.powermanager.utils.SharePreferenceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Log in with a password or with an SMS code, from the home tab's avatar. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobTest {

    /**
     * main and login are set by openLogin and read by assertBackHomeAs and tearDown, so openLogin
     * must run before either of those.
     */
    private ActivityController<MainActivity> main;
    private ActivityController<LoginActivity> login;
    /**
     * Holds the last SMS code seen in a log record. JUnit builds a new instance per test, so it
     * starts null in each test, and every later logged code overwrites it.
     */
    private String smsCode;
    private final Handler smsLog = new Handler() {
        @Override
        public void publish(LogRecord record) {
            // Matches messages such as "SMS code for 13800000003: 123456" and keeps the digits
            // after the colon; find lets the phrase sit anywhere in the message, and records
            // without it are ignored.
            Matcher m = Pattern.compile("SMS code for \\d+: (\\d+)").matcher(record.getMessage());
            if (m.find()) {
                smsCode = m.group(1);
            }
        }

        // Nothing is buffered, so flush and close have no work.
        @Override
        public void flush() {
        }

        @Override
        public void close() {
        }
    };

    @Before
    public void setUp() {
        TestBackend.fresh();
        // The handler is added per test and removed in tearDown, so handlers do not pile up on the
        // static logger across tests.
        BackendServer.LOG.addHandler(smsLog);
    }

    @After
    public void tearDown() {
        BackendServer.LOG.removeHandler(smsLog);
        // login stays null when a test fails before openLogin builds it.
        if (login != null) {
            login.destroy();
        }
    }

    /** Home tab → avatar → "去登录" → the login screen the app starts. */
    private LoginActivity openLogin() {
        main = Robolectric.buildActivity(MainActivity.class).setup();
        TestBackend.awaitUpToDate();
        main.get().findViewById(R.id.portrait_iv).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // With no user stored, the avatar opens this login-required dialog instead of the profile;
        // its message is checked before it is confirmed.
        assertEquals("抱歉，需要登录", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // peek is used in the wait so the intent stays queued for the get just below.
        TestBackend.await(() -> shadowOf(main.get()).peekNextStartedActivity() != null);
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        // The controller is kept in the field so tearDown can destroy it.
        login = Robolectric.buildActivity(LoginActivity.class, intent).setup();
        return login.get();
    }

    private static void type(LoginActivity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Follows the MainActivity start to the running (singleTask) MainActivity and reads the home tab. */
    private void assertBackHomeAs(String name, String phone) {
        // The intent is handed to the main controller from openLogin through newIntent, not to a
        // second MainActivity; the name is then awaited because the home tab updates after
        // delivery.
        Intent intent = shadowOf(login.get()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        main.newIntent(intent);
        TextView nameTv = main.get().findViewById(R.id.name_tv);
        TestBackend.await(() -> name.equals(nameTv.getText().toString()));
        assertEquals(phone, ((TextView) main.get().findViewById(R.id.mobile_tv)).getText().toString());
    }

    @Test
    public void passwordLoginStoresTheUserAndTheHomeTabShowsIt() {
        LoginActivity activity = openLogin();
        ((CheckBox) activity.findViewById(R.id.check_agree_cb)).setChecked(true);
        type(activity, R.id.username_et, "zhangsan");
        type(activity, R.id.password_et, "zs123456");
        TestBackend.click(activity, R.id.login_tv);
        // The login answer arrives asynchronously, and a started activity marks that it has been
        // handled, so the stored user can be read after this.
        TestBackend.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // In the seeded data, zhangsan is user id 2 with phone 13800000002.
        assertEquals(2, SharePreferenceUtil.getUserInfo().getId());
        assertEquals("zhangsan", SharePreferenceUtil.getUserInfo().getUsername());
        assertBackHomeAs("zhangsan", "13800000002");
    }

    @Test
    public void passwordLoginRefusals() {
        LoginActivity activity = openLogin();
        type(activity, R.id.username_et, "zhangsan");
        type(activity, R.id.password_et, "zs123456");
        // The agreement box is still unchecked, so the first refusal concerns the agreement even
        // with both fields filled; these local checks show their toast at once, with no wait.
        TestBackend.click(activity, R.id.login_tv);
        assertEquals("请先勾选允许协议", toast());

        ((CheckBox) activity.findViewById(R.id.check_agree_cb)).setChecked(true);
        // Either empty field gives the same message: first the password is empty, then the
        // username.
        type(activity, R.id.password_et, "");
        TestBackend.click(activity, R.id.login_tv);
        assertEquals("用户名或密码不能为空", toast());
        type(activity, R.id.username_et, "");
        type(activity, R.id.password_et, "zs123456");
        TestBackend.click(activity, R.id.login_tv);
        assertEquals("用户名或密码不能为空", toast());

        type(activity, R.id.username_et, "zhangsan");
        type(activity, R.id.password_et, "wrong");
        TestBackend.click(activity, R.id.login_tv);
        // A wrong password needs the backend's answer, so its toast is awaited. Afterwards an id
        // of -1 shows that nothing was stored.
        TestBackend.await(() -> "用户名或密码错误".equals(toast()));
        assertEquals(-1, SharePreferenceUtil.getUserInfo().getId());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void smsLoginWithTheLoggedCodeStoresTheUser() {
        LoginActivity activity = openLogin();
        // Tapping code_hint_tv first puts the screen in its SMS-code mode, which the mobile and
        // code fields below rely on.
        TestBackend.click(activity, R.id.code_hint_tv);
        type(activity, R.id.mobile_et, "13800000003");
        TestBackend.click(activity, R.id.code_tv);
        TextView codeTv = activity.findViewById(R.id.code_tv);
        // Both the success toast and a countdown text ending in 秒 are awaited before the button
        // state is read.
        TestBackend.await(() -> "发送成功".equals(toast()) && codeTv.getText().toString().endsWith("秒"));
        assertFalse(codeTv.isEnabled());
        // The countdown starts at 60 and may already have ticked once or twice, so 60, 59 and 58
        // are all accepted.
        assertTrue(codeTv.getText().toString().matches("(60|59|58)秒"));
        // smsCode is filled by the log handler from the backend's record of this same send.
        assertNotNull(smsCode);

        ((CheckBox) activity.findViewById(R.id.check_agree_cb)).setChecked(true);
        type(activity, R.id.code_et, smsCode);
        TestBackend.click(activity, R.id.login_tv);
        // A successful SMS login finishes LoginActivity, so isFinishing is awaited before the
        // stored user and the home tab are checked.
        TestBackend.await(activity::isFinishing);
        assertEquals("lisi", SharePreferenceUtil.getUserInfo().getUsername());
        assertBackHomeAs("lisi", "13800000003");
    }

    @Test
    public void smsLoginRefusals() {
        LoginActivity activity = openLogin();
        TestBackend.click(activity, R.id.code_hint_tv);
        ((CheckBox) activity.findViewById(R.id.check_agree_cb)).setChecked(true);
        // A 7-digit number fails the format check on the device, and the send button stays
        // enabled.
        type(activity, R.id.mobile_et, "1380000");
        TestBackend.click(activity, R.id.code_tv);
        assertEquals("手机号格式错误，请检查", toast());
        assertTrue(((TextView) activity.findViewById(R.id.code_tv)).isEnabled());
        type(activity, R.id.code_et, "123456");
        // Logging in with the same bad number gives the same phone-format message, even though a
        // code is filled in.
        TestBackend.click(activity, R.id.login_tv);
        assertEquals("手机号格式错误，请检查", toast());

        type(activity, R.id.mobile_et, "13800000003");
        // With a valid number, an empty code is the next refusal.
        type(activity, R.id.code_et, "");
        TestBackend.click(activity, R.id.login_tv);
        assertEquals("验证码不能为空", toast());

        TestBackend.click(activity, R.id.code_tv);
        TestBackend.await(() -> smsCode != null);
        // Chooses a code certain to differ from the one sent: 111111 if the sent code is 000000,
        // and 000000 otherwise.
        type(activity, R.id.code_et, smsCode.equals("000000") ? "111111" : "000000");
        TestBackend.click(activity, R.id.login_tv);
        // The backend's refusal arrives asynchronously; after it the screen stays open and no user
        // is stored.
        TestBackend.await(() -> "验证码错误或已过期".equals(toast()));
        assertFalse(activity.isFinishing());
        assertEquals(-1, SharePreferenceUtil.getUserInfo().getId());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
