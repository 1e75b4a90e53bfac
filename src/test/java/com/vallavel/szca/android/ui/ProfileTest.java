/*
 * Exercises the screens of a logged-in user against the BackendServer that Screens starts. Each
 * test registers a fresh mobile number, logs in by password and keeps the intent opened for
 * MineActivity. It then edits fields, changes the mobile or password, logs out or posts feedback.
 * Results are checked in toasts, in the rows of the account list, and in the user JSON stored in
 * shared preferences under BaseActivity.KEY_USER. Server answers arrive asynchronously, so steps
 * that wait on them use await or awaitToast, which pump the main looper until the expected state
 * appears or ten seconds pass.
 */
package com.vallavel.szca.android.ui;

import static com.vallavel.szca.android.ui.Screens.await;
import static com.vallavel.szca.android.ui.Screens.awaitToast;
import static com.vallavel.szca.android.ui.Screens.click;
import static com.vallavel.szca.android.ui.Screens.logIn;
import static com.vallavel.szca.android.ui.Screens.newMobile;
import static com.vallavel.szca.android.ui.Screens.register;
import static com.vallavel.szca.android.ui.Screens.stored;
import static com.vallavel.szca.android.ui.Screens.string;
import static com.vallavel.szca.android.ui.Screens.tapItem;
import static com.vallavel.szca.android.ui.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.vallavel.szca.android.R;
import com.vallavel.szca.android.data.User;
import com.vallavel.szca.backend.BackendServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The screens of a logged-in user: account, change mobile, change password, feedback. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    private BackendServer server;
    private String mobile;
    private Intent mine;

    @Before
    public void logInNewUser() throws Exception {
        // Screens.backend also clears the stored user and the shared one, so each test starts
        // logged out before it registers.
        server = Screens.backend();
        mobile = newMobile();
        register(server, "张三", mobile, "secret1");
        // This is the intent the login screen started for MineActivity. Tests build MineActivity
        // from it so the screen gets whatever the login passed along.
        mine = logIn(mobile, "secret1", MineActivity.class);
    }

    /**
     * Fills the edit field of the latest alert dialog, which tapping an account row opens, and
     * presses its positive button. Idling the looper then runs any toast or update posted by the
     * click.
     */
    private static void edit(String text) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.edt_user_update)).setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Reads the right-hand text of a row. findViewByPosition only finds rows that are laid out, so
     * this works only for visible positions.
     */
    private static String row(RecyclerView list, int position) {
        return ((TextView) list.getLayoutManager().findViewByPosition(position)
                .findViewById(R.id.tv_mine_item_right)).getText().toString();
    }

    @Test
    public void accountEditsAreSavedAndShown() throws Exception {
        MineActivity activity = Robolectric.buildActivity(MineActivity.class, mine).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        // Row 1 shows the number registered in setup. Rows 0 and 2 are checked after they are
        // edited.
        assertEquals(mobile, row(list, 1));

        tapItem(list, 0);
        // An empty name is refused locally with no server round trip, so the latest toast can be
        // read without waiting.
        edit("");
        assertEquals(string(R.string.complainant_name_is_empty), ShadowToast.getTextOfLatestToast());
        edit("赵六");
        // A valid name is sent to the server. awaitToast pumps the looper until the save toast
        // appears, and fails after ten seconds.
        awaitToast("保存成功");
        assertEquals("赵六", row(list, 0));

        tapItem(list, 2);
        edit("");
        assertEquals(string(R.string.email_is_empty), ShadowToast.getTextOfLatestToast());
        edit("not-an-email");
        assertEquals(string(R.string.email_is_invalid), ShadowToast.getTextOfLatestToast());
        edit("zhao@example.cn");
        awaitToast("保存成功");
        assertEquals("zhao@example.cn", row(list, 2));
        // Both edits must also be present in the persisted user JSON, not only on screen.
        User saved = JSON.parseObject(stored(BaseActivity.KEY_USER), User.class);
        assertEquals("赵六", saved.getFullName());
        assertEquals("zhao@example.cn", saved.getEmail());

        // Rows 1 and 3 open no dialog. They start the mobile and password screens instead.
        tapItem(list, 1);
        assertEquals(UpdateTelActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        tapItem(list, 3);
        assertEquals(UpdatePwdActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void logoutAsksThenClearsTheUser() {
        MineActivity activity = Robolectric.buildActivity(MineActivity.class, mine).setup().get();
        click(activity, R.id.btn_mine_logout);
        // Cancelling the confirm dialog keeps the user logged in. Confirming it finishes the
        // screen and clears both the stored user and the shared userId.
        Screens.press(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(activity.isFinishing());
        click(activity, R.id.btn_mine_logout);
        Screens.press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
        assertNull(stored(BaseActivity.KEY_USER));
        assertNull(BaseActivity.userId);
    }

    @Test
    public void changeMobileWithTheCodeSentToIt() throws Exception {
        String newMobile = newMobile();
        UpdateTelActivity activity = Robolectric.buildActivity(UpdateTelActivity.class).setup().get();
        type(activity, R.id.edt_mobile, newMobile);
        click(activity, R.id.btn_sms_code);
        awaitToast(string(R.string.login_msn_succeed_toast));
        // server.sentCode returns the code the backend issued for that number. The screen needs
        // this code to confirm the change.
        type(activity, R.id.edt_login_password, server.sentCode(newMobile));
        click(activity, R.id.btn_login);
        awaitToast("保存成功");
        // After saving, the persisted user carries the new number. Forgetting the user and logging
        // in with the old password under the new number shows the server accepted the change.
        assertEquals(newMobile, JSON.parseObject(stored(BaseActivity.KEY_USER), User.class).getMobile());
        Screens.forgetUser();

        // logIn waits for the login screen to finish, so it fails with a timeout if the new number
        // is not accepted.
        logIn(newMobile, "secret1", MineActivity.class);
    }

    @Test
    public void changePasswordThenLogInWithIt() throws Exception {
        UpdatePwdActivity activity = Robolectric.buildActivity(UpdatePwdActivity.class).setup().get();
        assertEquals(mobile, ((TextView) activity.findViewById(R.id.tv_user_id)).getText().toString());
        click(activity, R.id.btn_captcha);
        awaitToast(string(R.string.login_msn_succeed_toast));
        // A wrong code must leave the screen open with an error toast. The correct code, entered
        // below, finishes it.
        type(activity, R.id.edt_captcha, "000000");
        type(activity, R.id.edt_pw, "newsecret");
        click(activity, R.id.btn_confirm);
        awaitToast("验证码错误");
        assertFalse(activity.isFinishing());
        type(activity, R.id.edt_captcha, server.sentCode(mobile));
        click(activity, R.id.btn_confirm);
        await(activity::isFinishing);

        // The server keeps the password in its own form; an edit stores the user it answers.
        MineActivity mineScreen = Robolectric.buildActivity(MineActivity.class, mine).setup().get();
        tapItem(mineScreen.findViewById(R.id.recyclerview), 0);
        edit("赵六");
        awaitToast("保存成功");
        // The stored JSON must match currentUser serialized, so the copy in preferences and the
        // shared object agree after the edit.
        assertEquals(JSON.toJSONString(BaseActivity.currentUser), stored(BaseActivity.KEY_USER));
        Screens.forgetUser();
        // Clearing the user and then logging in with the new password shows the server kept the
        // new password across the edit.
        logIn(mobile, "newsecret", MineActivity.class);
    }

    @Test
    public void feedbackIsCountedAndPosted() throws Exception {
        FeedBack activity = Robolectric.buildActivity(FeedBack.class).setup().get();
        click(activity, R.id.btn_sub_feedback);
        assertEquals(string(R.string.tip_feedback), ShadowToast.getTextOfLatestToast());
        type(activity, R.id.edt_reply_content, "客服很好");
        // The counter shows the characters left: the four characters typed leave 496, which puts
        // the limit at 500.
        assertEquals("496", ((TextView) activity.findViewById(R.id.tv_chars_counts)).getText().toString());
        click(activity, R.id.btn_sub_feedback);
        awaitToast(string(R.string.tip_feedback_ok));
        assertTrue(activity.isFinishing());
        // The backend records each feedback entry as the userId, a colon, a space and the text.
        assertTrue(server.feedback().contains(BaseActivity.userId + ": 客服很好"));
    }
}
