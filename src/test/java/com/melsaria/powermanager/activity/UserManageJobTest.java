/*
 * Tests admin user management in UserManageActivity, checked both on screen and through direct
 * RequestCenter calls to the backend. After an admin login the list shows three sub-users. Typing
 * in the search field and sending the search editor action filters the list. The insert button
 * opens a form dialog that fill completes and confirms. Swiping a row left reveals two actions,
 * delete then edit, which swipeAndTap reaches with synthetic touches. standIn reads the user list
 * and returns a named user's "name phone" or an empty string, and login returns the backend's code
 * for a credential pair. The refusal test puts the same bad inputs through the add and edit
 * dialogs and checks nothing changed.
 */
package com.melsaria.powermanager.activity;

import static com.melsaria.powermanager.activity.PagesJobTest.pause;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melsaria.powermanager.R;
import com.melsaria.powermanager.TestBackend;
import com.melsaria.powermanager.modules.user.UserListModule;
import com.melsaria.powermanager.modules.user.UserModule;
import com.melsaria.powermanager.modules.vo.PowerUser;
import com.melsaria.powermanager.network.RequestCenter;
import com.melsaria.powermanager.network.http.request.RequestParams;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** User management as admin (list, search, add, edit, delete) and its refusals. */
@RunWith(RobolectricTestRunner.class)
public class UserManageJobTest {

    @Before
    public void setUp() {
        TestBackend.fresh();
        TestBackend.login("admin", "123456");
    }

    /** The rows on screen as "name phone" joined by "; ". */
    static String rows(RecyclerView list) {
        StringBuilder rows = new StringBuilder();
        // Rows follow child order, so only laid-out rows appear, top to bottom.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rows.append(((TextView) row.findViewById(R.id.username_tv)).getText()).append(' ')
                    .append(((TextView) row.findViewById(R.id.mobile_tv)).getText()).append("; ");
        }
        return rows.toString();
    }

    /** Swipes the row left, then taps its action-th action (0 = leftmost of the actions shown). */
    static void swipeAndTap(RecyclerView list, int position, int action, int actions) {
        View row = list.getChildAt(position);
        // Touches land on the row's vertical centre, starting 5 px inside its right edge.
        float y = row.getTop() + row.getHeight() / 2f;
        float x = row.getRight() - 5;
        long t = SystemClock.uptimeMillis();
        touch(list, t, MotionEvent.ACTION_DOWN, x, y);
        // Ten events 20 ms apart move left 25 px each, nine MOVEs then an UP, ending 250 px left
        // of the start.
        for (int i = 1; i <= 10; i++) {
            touch(list, t + 20 * i, i < 10 ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP, x - i * 25, y);
        }
        // Sixty 10 ms steps give the looper 600 ms for the opening row to settle.
        for (int i = 0; i < 60; i++) { // the row settles open
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        // a frame is drawn (Robolectric draws none), placing the actions at the row's right end
        list.draw(new Canvas(Bitmap.createBitmap(list.getWidth(), list.getHeight(), Bitmap.Config.ARGB_8888)));
        // An open row is translated left, so the negated translation is the width of the revealed
        // actions.
        float open = -row.getTranslationX();
        // The revealed width is split evenly, and x is the centre of the chosen share. Example:
        // open 200 px with 2 actions and action 1 gives right − 200 + 150 = right − 50, the centre
        // of the right-hand action.
        x = row.getRight() - open + (action + 0.5f) * open / actions;
        // A fresh time base keeps the tap separate from the swipe gesture.
        t = SystemClock.uptimeMillis();
        touch(list, t, MotionEvent.ACTION_DOWN, x, y);
        touch(list, t + 50, MotionEvent.ACTION_UP, x, y);
    }

    private static void touch(View view, long time, int action, float x, float y) {
        // Each event is dispatched to the list and recycled back to the MotionEvent pool
        // afterwards.
        MotionEvent event = MotionEvent.obtain(time, time, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** The view under root showing this text, or its nearest clickable parent. */
    static View find(View root, String text) {
        View view = TestBackend.withText(root, text);
        // Climbs from the text's view until a clickable one or the top of the hierarchy, so a
        // label inside a clickable container resolves to the container; null passes through when
        // nothing shows the text.
        while (view != null && !view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        return view;
    }

    static void tap(Dialog dialog, String text) {
        // PagesJobTest.pause runs before the click, as it does before the other button clicks in
        // this class.
        pause();
        find(dialog.getWindow().getDecorView(), text).performClick();
    }

    private static void fill(Dialog dialog, String name, String password, String repeat, String phone) {
        ((EditText) dialog.findViewById(R.id.username_et)).setText(name);
        ((EditText) dialog.findViewById(R.id.password_et)).setText(password);
        ((EditText) dialog.findViewById(R.id.repeat_password_et)).setText(repeat);
        ((EditText) dialog.findViewById(R.id.mobile_et)).setText(phone);
        // fill confirms every time; when the input is refused the dialog stays open, which
        // refusals relies on to try the next case.
        tap(dialog, "确定");
    }

    private static String standIn(String name) {
        RequestParams params = new RequestParams();
        params.put("ancestors", "1");
        StringBuilder users = new StringBuilder();
        // The list request uses the same parameters on every call, and rows are matched on the
        // exact name, so a missing user gives an empty string.
        for (PowerUser user : ((UserListModule) TestBackend.request(l -> RequestCenter.getUserList(params, l))).getRows()) {
            if (user.getUsername().equals(name)) {
                users.append(user.getUsername()).append(' ').append(user.getPhone());
            }
        }
        return users.toString();
    }

    private static int login(String name, String password) {
        RequestParams params = new RequestParams();
        params.put("username", name);
        params.put("password", password);
        // Logs in through RequestCenter rather than the UI; 200 is the code the tests expect for
        // accepted credentials.
        return ((UserModule) TestBackend.request(l -> RequestCenter.requestLogin(params, l))).getCode();
    }

    @Test
    public void adminListsSearchesAddsEditsAndDeletesSubUsers() {
        UserManageActivity activity = Robolectric.buildActivity(UserManageActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        TextView count = activity.findViewById(R.id.number_tv);
        TestBackend.await(() -> list.getChildCount() == 3);
        assertEquals("zhangsan 13800000002; lisi 13800000003; wangwu 13800000004; ", rows(list));
        assertEquals("3", count.getText().toString());

        EditText search = activity.findViewById(R.id.search_et);
        // "si" matches one of the three names, leaving a single row and a count of 1.
        search.setText("si");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TestBackend.await(() -> list.getChildCount() == 1);
        assertEquals("lisi 13800000003; ", rows(list));
        assertEquals("1", count.getText().toString());

        pause();
        activity.findViewById(R.id.insert_tv).performClick();
        Dialog add = ShadowDialog.getLatestDialog();
        fill(add, "zhaoliu", "zl123456", "zl123456", "13800000005");
        TestBackend.await(() -> !add.isShowing());
        assertEquals("新增成功", ShadowToast.getTextOfLatestToast());
        // Four rows after the add show that the list was reloaded without the "si" filter.
        TestBackend.await(() -> list.getChildCount() == 4);
        assertEquals("zhaoliu 13800000005", standIn("zhaoliu"));
        assertEquals(200, login("zhaoliu", "zl123456"));

        // Position 3 is the added user, the last row; action 1 of 2 is edit.
        swipeAndTap(list, 3, 1, 2);
        Dialog edit = ShadowDialog.getLatestDialog();
        // The edit dialog opens filled with the row's current name.
        assertEquals("zhaoliu", ((EditText) edit.findViewById(R.id.username_et)).getText().toString());
        fill(edit, "zhaoliu2", "zl654321", "zl654321", "13800000006");
        TestBackend.await(() -> !edit.isShowing());
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        TestBackend.await(() -> rows(list).contains("zhaoliu2 13800000006"));
        assertEquals("zhaoliu2 13800000006", standIn("zhaoliu2"));
        assertEquals(200, login("zhaoliu2", "zl654321"));

        // Action 0 of 2 on the same row is delete, which opens a confirm dialog.
        swipeAndTap(list, 3, 0, 2);
        Dialog confirm = ShadowDialog.getLatestDialog();
        tap(confirm, "删除");
        TestBackend.await(() -> !confirm.isShowing());
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        TestBackend.await(() -> list.getChildCount() == 3);
        assertEquals("3", count.getText().toString());
        // Once the user is deleted, standIn finds no row with that name.
        assertEquals("", standIn("zhaoliu2"));
    }

    private static void refusals(Dialog dialog) {
        assertTrue(dialog.isShowing());
        // Name and phone are both empty, yet the name message shows, so the name is checked before
        // the phone; the later cases then fail only on the phone, then only on the password match.
        fill(dialog, "", "a1", "a1", "");
        assertEquals("用户名不可为空", ShadowToast.getTextOfLatestToast());
        fill(dialog, "zhaoliu", "a1", "a1", "1380000");
        assertEquals("手机号不合法", ShadowToast.getTextOfLatestToast());
        fill(dialog, "zhaoliu", "a1", "a2", "13800000005");
        assertEquals("两次密码需要输入一致", ShadowToast.getTextOfLatestToast());
        tap(dialog, "取消");
        assertFalse(dialog.isShowing());
    }

    @Test
    public void addingAndEditingRefuseAMissingNameABadPhoneAndUnmatchedPasswords() {
        UserManageActivity activity = Robolectric.buildActivity(UserManageActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        TestBackend.await(() -> list.getChildCount() == 3);
        pause();
        activity.findViewById(R.id.insert_tv).performClick();
        refusals(ShadowDialog.getLatestDialog());
        // Position 2 is the third sub-user; after the refused edits the backend still holds that
        // user's original phone.
        swipeAndTap(list, 2, 1, 2);
        refusals(ShadowDialog.getLatestDialog());
        assertEquals("", standIn("zhaoliu"));
        assertEquals("wangwu 13800000004", standIn("wangwu"));
    }
}
