/*
 * Robolectric tests of login and registration against a BackendServer that Screens.backend()
 * starts before each test. They drive LoginActivity and RegisterActivity by view id through the
 * Screens helpers. They read the code the server sent from server.sentCode, then check toasts, the
 * stored user and which screen starts next. Each test takes its mobile number from newMobile and
 * registers through the register helper when it needs an existing account.
 */
package com.vallavel.szca.android.ui;

import static com.vallavel.szca.android.ui.Screens.await;
import static com.vallavel.szca.android.ui.Screens.awaitToast;
import static com.vallavel.szca.android.ui.Screens.click;
import static com.vallavel.szca.android.ui.Screens.logIn;
import static com.vallavel.szca.android.ui.Screens.loginFor;
import static com.vallavel.szca.android.ui.Screens.newMobile;
import static com.vallavel.szca.android.ui.Screens.register;
import static com.vallavel.szca.android.ui.Screens.stored;
import static com.vallavel.szca.android.ui.Screens.string;
import static com.vallavel.szca.android.ui.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.Button;

import com.alibaba.fastjson.JSON;
import com.vallavel.szca.android.R;
import com.vallavel.szca.android.data.User;
import com.vallavel.szca.backend.BackendServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    private BackendServer server;

    @Before
    public void startBackend() throws Exception {
        server = Screens.backend();
    }

    @Test
    public void smsCodeIsSentAndTheButtonCountsDown() throws Exception {
        String mobile = newMobile();
        LoginActivity login = loginFor(MineActivity.class);
        click(login, R.id.btn_sms_login);
        type(login, R.id.edt_mobile, mobile);
        click(login, R.id.btn_sms_code);
        awaitToast(string(R.string.login_msn_succeed_toast));
        // The server must have recorded a six-character code for this number.
        assertEquals(6, server.sentCode(mobile).length());

        Button codeButton = login.findViewById(R.id.btn_sms_code);
        // Two seconds in, the timer has ticked at least once: the button is disabled and its label
        // ends with the countdown suffix.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(codeButton.isEnabled());
        assertTrue(codeButton.getText().toString().endsWith("秒后重新获取"));
        // Sixty more seconds of main-looper time let the countdown finish. By then onFinish has
        // enabled the button again and set the retry label.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertTrue(codeButton.isEnabled());
        assertEquals(string(R.string.verification_again), codeButton.getText().toString());
    }

    @Test
    public void registerThenLogInByPasswordOpensTheCarriedScreen() throws Exception {
        String mobile = newMobile();
        register(server, "张三", mobile, "secret1");
        assertEquals(string(R.string.register_success), ShadowToast.getTextOfLatestToast());

        // logIn returns the intent that the login screen starts after success. It must target the
        // class that was carried through login.
        Intent next = logIn(mobile, "secret1", MineActivity.class);
        assertEquals(MineActivity.class.getName(), next.getComponent().getClassName());
        // The login stores the whole user as JSON and its id separately, and the two must agree.
        User user = JSON.parseObject(stored(BaseActivity.KEY_USER), User.class);
        assertEquals("张三", user.getFullName());
        assertEquals(user.getUserId(), stored(BaseActivity.KEY_USER_ID));
    }

    @Test
    public void logInBySmsCode() throws Exception {
        String mobile = newMobile();
        register(server, "李四", mobile, "secret1");
        LoginActivity login = loginFor(FeedBack.class);
        click(login, R.id.btn_sms_login);
        type(login, R.id.edt_mobile, mobile);
        click(login, R.id.btn_sms_code);
        awaitToast(string(R.string.login_msn_succeed_toast));
        type(login, R.id.edt_login_password_sms, server.sentCode(mobile));
        click(login, R.id.btn_login);
        // The test waits for the login screen to finish before reading the next started activity,
        // which the carrier opened after the code was accepted.
        await(login::isFinishing);
        assertEquals(FeedBack.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void serverRefusalsAreShown() throws Exception {
        String mobile = newMobile();
        register(server, "王五", mobile, "secret1");

        LoginActivity login = loginFor(MineActivity.class);
        type(login, R.id.edt_mobile, mobile);
        type(login, R.id.edt_login_password, "wrong-password");
        click(login, R.id.btn_login);
        // A wrong password is refused with a toast, and the login screen stays open.
        awaitToast("密码错误");
        assertFalse(login.isFinishing());

        RegisterActivity again = Screens.registerForm("王五", mobile, "secret1");
        // A made-up code is refused first. Only after a real code has been sent and typed does the
        // server report that the number is already registered, and the form stays open.
        type(again, R.id.edt_verification, "000000");
        click(again, R.id.btn_register);
        awaitToast("验证码错误");
        click(again, R.id.btn_verification);
        awaitToast(string(R.string.login_msn_succeed_toast));
        type(again, R.id.edt_verification, server.sentCode(mobile));
        click(again, R.id.btn_register);
        awaitToast("该手机号码已注册");
        assertFalse(again.isFinishing());
    }

    @Test
    public void loginRefusesInvalidFields() {
        LoginActivity login = loginFor(MineActivity.class);
        // Each row holds a mobile, a password and the expected toast. An empty number is reported
        // before the format check, and a valid number with a five-character password reaches the
        // password-length check.
        String[][] cases = {
                {"", "secret1", string(R.string.complainant_phone_is_empty)},
                {"2391234567", "secret1", string(R.string.login_right_number)},
                {"13912345678", "12345", string(R.string.password_length_error)},
        };
        for (String[] c : cases) {
            type(login, R.id.edt_mobile, c[0]);
            type(login, R.id.edt_login_password, c[1]);
            login.findViewById(R.id.btn_login).performClick();
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
        }
        // In SMS mode the code field is checked instead of the password: an empty code first, then
        // a five-character one.
        click(login, R.id.btn_sms_login);
        type(login, R.id.edt_mobile, "13912345678");
        for (String[] c : new String[][]{{"", string(R.string.smscode_is_empty)}, {"12345", string(R.string.sms_length_error)}}) {
            type(login, R.id.edt_login_password_sms, c[0]);
            login.findViewById(R.id.btn_login).performClick();
            assertEquals(c[1], ShadowToast.getTextOfLatestToast());
        }
        assertFalse(login.isFinishing());
    }
}
