package com.vallavel.szca.android.ui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.vallavel.szca.android.R;
import com.vallavel.szca.android.utils.LoginInterceptor;
import com.vallavel.szca.backend.BackendServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.Callable;

/** Test helpers: the in-process backend stand-in and the steps that drive the screens. */
final class Screens {
    static final File UPDATE_APK = new File(System.getProperty("java.io.tmpdir"), "szca-update.apk");
    private static BackendServer backend;
    private static long nextMobile = System.currentTimeMillis() % 100000000L;

    /** Starts the stand-in once and points the app at it, before the API classes are loaded. */
    static synchronized BackendServer backend() throws IOException {
        if (backend == null) {
            backend = new BackendServer(0, UPDATE_APK);
            System.setProperty("szca.backend", backend.baseUrl());
        }
        forgetUser();
        return backend;
    }

    static synchronized String newMobile() {
        return String.format("139%08d", nextMobile++ % 100000000L);
    }

    /** Runs the main looper until the condition holds, as the app's answers arrive on it. */
    static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    static void awaitToast(final String text) throws Exception {
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertTrue(view.isEnabled());
        view.performClick();
    }

    /** Opens LoginActivity through the interceptor, carrying the target screen. */
    static LoginActivity loginFor(Class<? extends Activity> target) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        LoginInterceptor.interceptor(host, target.getName(), null);
        Intent intent = shadowOf(host).getNextStartedActivity();
        return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }

    /** RegisterActivity with the form filled in and the agreement accepted. */
    static RegisterActivity registerForm(String name, String mobile, String password) {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(register, R.id.edt_complainant_name, name);
        type(register, R.id.edt_phone, mobile);
        type(register, R.id.edt_psw_1, password);
        type(register, R.id.edt_psw_2, password);
        ((CheckBox) register.findViewById(R.id.cb_show)).setChecked(true);
        return register;
    }

    /** Registers through RegisterActivity with the code the stand-in "sent". */
    static void register(BackendServer server, String name, String mobile, String password) throws Exception {
        RegisterActivity register = registerForm(name, mobile, password);
        click(register, R.id.btn_verification);
        awaitToast(string(R.string.login_msn_succeed_toast));
        type(register, R.id.edt_verification, server.sentCode(mobile));
        click(register, R.id.btn_register);
        await(register::isFinishing);
    }

    /** Logs in by password for the target screen and returns the screen it opened. */
    static Intent logIn(String mobile, String password, Class<? extends Activity> target) throws Exception {
        LoginActivity login = loginFor(target);
        type(login, R.id.edt_mobile, mobile);
        type(login, R.id.edt_login_password, password);
        click(login, R.id.btn_login);
        await(login::isFinishing);
        return shadowOf(login).getNextStartedActivity();
    }

    /** Taps the list item at the position, as a finger would. */
    static void tapItem(RecyclerView list, int position) {
        View item = list.getLayoutManager().findViewByPosition(position);
        float x = item.getLeft() + item.getWidth() / 2f;
        float y = item.getTop() + item.getHeight() / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Presses a button of the latest alert dialog. */
    static void press(int which) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Forgets the stored user and the one the screens share, as a logout does. */
    static void forgetUser() {
        RuntimeEnvironment.getApplication().getSharedPreferences(BaseActivity.KEY_PREFS_NAME,
                Context.MODE_PRIVATE).edit().clear().commit();
        BaseActivity.userId = null;
        BaseActivity.currentUser = null;
    }

    static String stored(String key) {
        return RuntimeEnvironment.getApplication()
                .getSharedPreferences(BaseActivity.KEY_PREFS_NAME, Context.MODE_PRIVATE).getString(key, null);
    }
}
