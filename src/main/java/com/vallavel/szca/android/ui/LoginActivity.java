/*
 * Signs a user in by phone number with either a password or an SMS code, switching between the two
 * forms on one screen. Tapping login runs validatePhone and validateCredential, which store the
 * trimmed phone and credential in fields that doLogin then sends, so validation must come first. A
 * status-0 reply puts the user in shared state and the CANYOU preferences, then hands control to
 * the LoginCarrier passed in the launching intent. The last phone number entered is saved and
 * filled in on the next visit. When the screen stops, a background check may show a warning toast.
 */
package com.vallavel.szca.android.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.vallavel.szca.android.R;
import com.vallavel.szca.android.api.UserApi;
import com.vallavel.szca.android.data.ApiResult;
import com.vallavel.szca.android.data.User;
import com.vallavel.szca.android.utils.CommonUtils;
import com.vallavel.szca.android.utils.EnvironmentChecker;
import com.vallavel.szca.android.utils.LoginCarrier;
import com.vallavel.szca.android.utils.SmsCountDownTimer;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.regex.Pattern;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    // 2: 密码登录, 1: 短信登录
    private int loginMode = 2;
    /**
     * Set by validatePhone and validateCredential and read by the login click right after them.
     */
    private String phone;
    private String credential;
    private EditText phoneEditText;
    private EditText passwordEditText;
    private EditText smsCodeEditText;
    private Button loginButton;
    private Button smsLoginButton;
    private Button smsCodeButton;
    private LinearLayout passwordContainer;
    private TextInputLayout passwordLayout;
    /**
     * Counts down 60 s in 1 s steps on the SMS code button once a code is requested.
     */
    private SmsCountDownTimer smsTimer;
    String savedPhone;

    private void initViews() {

        setBackButton(true);
        phoneEditText = findViewById(R.id.edt_mobile);
        passwordEditText = findViewById(R.id.edt_login_password);
        smsCodeEditText = findViewById(R.id.edt_login_password_sms);
        loginButton = findViewById(R.id.btn_login);
        smsLoginButton = findViewById(R.id.btn_sms_login);
        smsCodeButton = findViewById(R.id.btn_sms_code);

        passwordContainer = findViewById(R.id.login_div);
        passwordLayout = findViewById(R.id.tl_password);
        // Pre-fills the phone field with the last saved number, or leaves it empty on first use.
        savedPhone = loadSavedInput();
        phoneEditText.setText(savedPhone);

        loginButton.setOnClickListener(this);
        smsLoginButton.setOnClickListener(this);
        smsCodeButton.setOnClickListener(this);
        smsTimer = new SmsCountDownTimer(60000, 1000, smsCodeButton, context);
        // Ties the login button's enabled state to the phone and password fields; switching to SMS
        // mode re-ties it to the code field.
        CommonUtils.setButtonEnable(context, phoneEditText, passwordEditText, loginButton);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initViews();
    }

    @Override
    protected void onStop() {
        super.onStop();

        // The three EnvironmentChecker calls run on a separate thread. If every one returns false,
        // a long warning toast is posted back to the UI thread, because toasts must be shown from
        // it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean isCorrectActivity = EnvironmentChecker.checkActivity(LoginActivity.this.getApplicationContext());
                boolean isHome = EnvironmentChecker.isHome(LoginActivity.this.getApplicationContext());
                boolean isReflectScreen = EnvironmentChecker.isReflectScreen(LoginActivity.this.getApplicationContext());
                if (isCorrectActivity || isHome || isReflectScreen) {

                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(LoginActivity.this.getApplicationContext(),R.string.activity_safe_warning,Toast.LENGTH_LONG).show();
                        }
                    });
                }
            }
        }).start();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_login:

                // The mode decides which field is checked. The phone is saved once it is valid,
                // even when the credential check fails.
                if (validatePhone()) {
                    if (loginMode == 2 && validateCredential(passwordEditText)) {

                        doLogin(phone, credential, loginMode);

                    } else if (loginMode != 2 && validateCredential(smsCodeEditText)) {

                        doLogin(phone, credential, loginMode);

                    }
                    saveInput(phone);
                }

                break;

            case R.id.btn_sms_code:

                if (validatePhone()) {

                    // The countdown starts and focus moves to the code field as soon as the
                    // request is sent, without waiting for a reply.
                    getVerificationCode(phoneEditText.getText().toString().trim());
                    smsTimer.start();
                    smsCodeEditText.setFocusable(true);
                    smsCodeEditText.setFocusableInTouchMode(true);
                    smsCodeEditText.requestFocus();
                    smsCodeEditText.requestFocusFromTouch();

                }

                break;

            case R.id.btn_sms_login:
                // The typed phone is saved first, so it survives the mode switch.
                saveInput(phoneEditText.getText().toString().trim());
                // Password to SMS: shows the code container, hides and clears the password field,
                // disables login and binds the button to the code field.
                if (loginMode == 2) {
                    passwordContainer.setVisibility(View.VISIBLE);
                    passwordLayout.setVisibility(View.GONE);
                    passwordEditText.setText("");
                    loginButton.setEnabled(false);
                    CommonUtils.setButtonEnable(context, phoneEditText, smsCodeEditText, loginButton);
                    loginMode = 1;
                    smsLoginButton.setText(R.string.password_login);
                } else if (loginMode == 1) {
                    smsTimer.cancel();
                    passwordContainer.setVisibility(View.GONE);
                    passwordLayout.setVisibility(View.VISIBLE);
                    smsCodeEditText.setText("");
                    loginButton.setEnabled(false);
                    loginMode = 2;
                    smsLoginButton.setText(R.string.sms_login);
                }

                break;

        }
    }

    private boolean validatePhone() {
        phone = phoneEditText.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            AlertDialog(R.string.complainant_phone_is_empty);
            return false;
        }
        // Requires exactly 11 digits starting with 1: 13800138000 passes, while 1380013800 (10
        // digits) and 23800138000 fail.
        Pattern phonePattern = Pattern.compile("1[0-9]{10}");
        if (!phonePattern.matcher(phone).matches()) {
            AlertDialog(R.string.login_right_number);
            return false;
        }
        return true;
    }

    private boolean validateCredential(EditText editText) {
        credential = editText.getText().toString().trim();
        // Passwords need at least 6 characters, so 12345 is rejected; SMS codes need exactly 6, so
        // 1234567 is rejected.
        if (loginMode == 2) {
            if (TextUtils.isEmpty(credential)) {
                AlertDialog(R.string.password_is_empty);
                return false;
            } else if (credential.length() < 6) {
                AlertDialog(R.string.password_length_error);
                return false;
            }
        } else {
            if (TextUtils.isEmpty(credential)) {
                AlertDialog(R.string.smscode_is_empty);
                return false;
            } else if (credential.length() != 6) {
                AlertDialog(R.string.sms_length_error);
                return false;
            }
        }
        return true;
    }

    protected String loadSavedInput() {
        // The phone is kept under the key input in the CANYOU file, the same file the login result
        // is written to.
        SharedPreferences preferences = getSharedPreferences("CANYOU", MODE_PRIVATE);
        return preferences.getString("input", "");
    }

    public void saveInput(String input) {
        SharedPreferences preferences = getSharedPreferences("CANYOU", MODE_PRIVATE);
        // commit writes synchronously on the calling thread.
        preferences.edit().putString("input", input).commit();
    }

    /**
     * 短信或密码登录
     *
     * @param phone
     * @param credential
     * @param requestType
     */
    private void doLogin(String phone, String credential, int requestType) {
        // Only password mode hashes the credential with CommonUtils.sha1 before sending; an SMS
        // code is sent as typed. requestType follows loginMode, 2 or 1.
        if (requestType == 2) {
            try {
                credential = CommonUtils.sha1(credential);
            } catch (Exception e) {

            }
        }
        UserApi.login(phone, credential, requestType, new TextHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                AlertDialog(R.string.loading_error);
            }

            @Override
            public void onStart() {
                super.onStart();
                showProgress(getString(R.string.logining));
            }

            @Override
            public void onFinish() {
                super.onFinish();
                dismissProgress();
            }

            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                ApiResult<User> response = JSON.parseObject(s, new TypeReference<ApiResult<User>>() {
                });
                // On status 0 the user and id go into inherited fields and are persisted as userid
                // and a JSON copy of the user. The carrier from the INTERCEPTOR_INVOKER extra then
                // runs before the screen closes.
                if (response.getStatus() == 0) {
                    currentUser = response.getData();
                    userId = currentUser.getUserId();
                    SharedPreferences settings = getSharedPreferences("CANYOU",
                            Context.MODE_PRIVATE);
                    settings.edit().putString("userid", userId).commit();
                    settings.edit().putString("user", JSON.toJSONString(currentUser)).commit();

                    LoginCarrier carrier = getIntent().getParcelableExtra("INTERCEPTOR_INVOKER");
                    carrier.invoke(LoginActivity.this);
                    finish();
                }
                // The server's info text is toasted after every reply, whether it succeeded or
                // not.
                AlertToast(response.getInfo());
            }


        });
    }

}
