/*
 * Base for the app's activities: onCreate stores the context, registers a receiver that finishes
 * the activity on the app-wide exit broadcast and loads the stored user from the CANYOU
 * preferences into static fields shared by every subclass. It also offers toast helpers, a lazily
 * built progress HUD, navigation shortcuts, analytics pause and resume hooks, and a double-back
 * exit on the splash and main screens. Two server calls request a verification code and update the
 * user; a successful update rewrites the stored user.
 */
package com.vallavel.szca.android.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.vallavel.szca.android.R;
import com.vallavel.szca.android.api.UserApi;
import com.vallavel.szca.android.data.ApiResult;
import com.vallavel.szca.android.data.User;
import com.vallavel.szca.android.utils.ExitController;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.loopj.android.http.TextHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;

import cz.msebera.android.httpclient.Header;

import java.lang.reflect.Field;

public class BaseActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * App preference
     */
    public static final String KEY_PREFS_NAME = "CANYOU";
    /**
     * Keys within the CANYOU preference file; KEY_USER holds the user as JSON and KEY_USER_ID its
     * id.
     */
    public static final String KEY_USER_ID = "userid";
    public static final String KEY_USER = "user";
    public static final String KEY_ROLE = "role";
    public static final String KEY_INPUT = "input";
    public static final String KEY_IS_TIP_R = "isTipR";

    /**
     * Static, so all activities in the process see the same user; set by loadUser and a successful
     * userUpdate, cleared by clearUser.
     */
    public static String userId;
    protected static User currentUser;


    /*
     * 退出
     */
    protected ExitController exitHelper;
    protected ExitReceiver exitReceiver;
    protected Context context;
    protected PopupWindow popupWindow;

    /**
     * Set to true only by a successful userUpdate; nothing here resets it.
     */
    public boolean userUpdated = false;

    /**
     * title is ignored; the content is shown as a short toast.
     */
    public void AlertDialog(String title,
                            String content) {

        AlertToast(content);
    }

    public void AlertToast(String content) {

        Toast.makeText(getApplicationContext(), content, Toast.LENGTH_SHORT)
                .show();
    }

    public void RegListener() {

        IntentFilter intentFilter = new IntentFilter();
        // The action is the package name plus .ExitListenerReceiver, the same string onKeyDown
        // broadcasts, so one broadcast finishes every live activity that registered.
        intentFilter.addAction(this.getPackageName() +".ExitListenerReceiver");
        this.registerReceiver(exitReceiver, intentFilter);
    }

    private KProgressHUD progressHud;

    protected void showProgress(String label) {

        // Built once and reused until dismissProgress drops it; it uses the context field, so call
        // it only after onCreate.
        if (progressHud == null) {
            progressHud = KProgressHUD.create(context)
                    .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
        }
        progressHud.setLabel(label);
        progressHud.show();
    }

    /**
     * 读取用户信息
     */
    protected void loadUser() {
        final SharedPreferences userinfo = getSharedPreferences(KEY_PREFS_NAME,
                MODE_PRIVATE);
        String userJson = userinfo.getString(KEY_USER, "");
        // An empty or missing JSON leaves userId and currentUser as they were.
        if (!TextUtils.isEmpty(userJson)) {
            currentUser = JSON.parseObject(userJson, User.class);
            userId = currentUser.getUserId();
        }
    }

    /**
     * 清楚用户信息
     */
    protected void clearUser() {
        SharedPreferences userinfo = getSharedPreferences(KEY_PREFS_NAME,
                MODE_PRIVATE);
        // Each key is removed with its own synchronous commit before the static copies are
        // cleared.
        userinfo.edit().remove(KEY_USER).commit();
        userinfo.edit().remove(KEY_USER_ID).commit();
        userinfo.edit().remove(KEY_ROLE).commit();
        userId = null;
        currentUser = null;
    }

    /**
     * Finishes the activity that registered it, as RegListener does.
     */
    class ExitReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    public String getResString(int id) {
        return getResources().getString(id);
    }

    public void getVerificationCode(String mobile) {
        try {
            UserApi.getVerificationCode(mobile, new TextHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, String s, Throwable throwable) {
                    AlertDialog(R.string.loading_error);
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String res) {
                    // An empty body or the literal error counts as failure; otherwise status 0
                    // means the code was sent and any other status shows the server's info text. A
                    // null parse result ends without a message.
                    if (TextUtils.isEmpty(res) || res.equals("error")) {
                        AlertToast(R.string.login_msn_failed_toast);
                        return;
                    }
                    ApiResult<String> result = JSON.parseObject(res, new TypeReference<ApiResult<String>>() {
                    });

                    if (result == null) {
                        return;
                    }

                    int status = result.getStatus();
                    if (status == 0) {
                        AlertToast(R.string.login_msn_succeed_toast);
                    } else {
                        String info = result.getInfo();
                        AlertToast(info);
                    }
                }
            });

        } catch (Exception e) {
        }
    }

    public void goActivity(Class<?> cla) {
        Intent intent = new Intent();
        intent.setClass(context, cla);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set first, since showProgress and goActivity use it.
        context = this;
        exitReceiver = new ExitReceiver();
        exitHelper = new ExitController();
        // Registered here and unregistered in onDestroy, so the receiver lives as long as the
        // activity.
        RegListener();
        loadUser();
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(exitReceiver);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // getLocalClassName is relative to the package, e.g. ui.MainActivity. On these two screens
        // a back press while exitHelper.isExit() is true broadcasts the exit action; otherwise it
        // shows a hint and calls doExitInOneSecond. True is returned so the activity does not
        // close itself.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && (this.getLocalClassName().equals("ui.SplashActivity") || this
                .getLocalClassName().equals("ui.MainActivity"))) {
            if (exitHelper.isExit()) {
                Intent intent = new Intent(this.getPackageName() + ".ExitListenerReceiver");
                this.sendBroadcast(intent);
            } else {
                AlertToast(R.string.back_again_for_exit);
                exitHelper.doExitInOneSecond();
            }

        } else {

            return super.onKeyDown(keyCode, event);
        }

        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with MobclickAgent.onResume below so analytics can track each page session.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Makes the action bar's up arrow behave like the back key.
        onBackPressed();
        return true;
    }

    public void setBackButton(boolean enable) {
        if (enable) {
            // 设置返回按钮
            ActionBar actionBar = getSupportActionBar();
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            // Elevation 0 removes the action bar shadow.
            actionBar.setElevation(0);
        }
    }

    public boolean userUpdate(String content) {
        try {
            // The result arrives through the handler callbacks, which show the HUD on start, close
            // it on finish and set userUpdated; the method returns the field as it stands when
            // this call returns.
            UserApi.userUpdate(currentUser,content,new TextHttpResponseHandler() {


                @Override
                public void onStart() {
                    super.onStart();
                    showProgress(getString(R.string.show_hud_update));
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    dismissProgress();
                }

                @Override
                public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                    AlertDialog(R.string.loading_error);
                }

                @Override
                public void onSuccess(int i, Header[] headers, String res) {
                    ApiResult<User> result = JSON.parseObject(res,
                            new TypeReference<ApiResult<User>>() {
                            });
                    int status = result.getStatus();
                    // On status 0 with data, the id and the JSON copy are both committed and
                    // currentUser replaced, so later loadUser calls return the new user; the
                    // server's info is toasted for any status.
                    if (status == 0) {
                        if (result.getData() != null) {
                            SharedPreferences userinfo = getSharedPreferences(
                                    KEY_PREFS_NAME, MODE_PRIVATE);
                            userinfo.edit()
                                    .putString(KEY_USER_ID, result.getData().getUserId())
                                    .commit();
                            userinfo.edit()
                                    .putString(KEY_USER, JSON.toJSONString(result.getData()))
                                    .commit();
                            currentUser = result.getData();
                            userUpdated = true;
                        }
                    }
                    String info = result.getInfo();
                    AlertToast(info);

                }
            });
        } catch (Exception e) {
        }

        return userUpdated;
    }

    protected void dismissProgress() {
        if (progressHud != null) {
            // Nulling it makes the next showProgress build a fresh HUD.
            progressHud.dismiss();
            progressHud = null;
        }
    }



    /**
     * 打开activity并传值
     * @param cla
     * @param key 传值key
     * @param value 传的值
     */

    public void goActivity(Class<?> cla, String key, String value) {
        Intent intent = new Intent(context, cla);
        intent.putExtra(key, value);
        startActivity(intent);
    }

    /**
     * 打开activity
     */
    public void goActivity(Class<?> cla,String key,int value){

        Intent intent = new Intent(context, cla);
        intent.putExtra(key, value);
        startActivity(intent);

    }

    public void goActivity(Class<?> cla,Bundle bundle){

        Intent intent = new Intent(context, cla);
        intent.putExtras(bundle);
        startActivity(intent);

    }

    /**
     * Same as AlertToast(int): res is a string resource id shown as a short toast.
     */
    public void AlertDialog(int res) {
        Toast.makeText(getApplicationContext(), res, Toast.LENGTH_SHORT).show();
    }

    public void AlertToast(int res) {
        Toast.makeText(getApplicationContext(), getString(res), Toast.LENGTH_SHORT).show();
    }
    /**
     * 使dialog按了按钮不关闭
     * @param dialog
     * @param isClose
     */
    public void keepDialog(DialogInterface dialog, boolean isClose){
        try {
            // mShowing is looked up on the dialog's direct superclass; false makes the dialog's
            // dismiss find it not showing so it stays on screen, and true lets it close again. Any
            // reflection failure is ignored.
            Field field = dialog.getClass().getSuperclass()
                    .getDeclaredField("mShowing" );

            field.setAccessible(true );

            // 通过反射设置mShowing变量
            field.set(dialog, isClose);

        } catch (Exception e) {

        }
    }

    /**
     * Empty so subclasses can pass this activity as a click listener and override only what they
     * handle.
     */
    @Override
    public void onClick(View v) {
    }
}
