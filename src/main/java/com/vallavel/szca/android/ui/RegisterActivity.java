/*
 * Registers a new account with a mobile number, name, password and SMS verification code. The
 * verification button starts a 60-second countdown that locks it, then asks the server to send a
 * code. The register button runs the field checks in order; when all pass, it fills the reused
 * user object and sends it through register. The server reply reaches onregisterSuccessed, which
 * closes the screen on success or shows the server's message. Agreement acceptance is kept in
 * shared preferences, and the submit check reads it from there, not from the checkbox.
 */
package com.vallavel.szca.android.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.vallavel.szca.android.R;
import com.vallavel.szca.android.api.UserApi;
import com.vallavel.szca.android.data.ApiResult;
import com.vallavel.szca.android.data.User;
import com.vallavel.szca.android.utils.CommonUtils;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

/**
 * 用户注册
 */

public class RegisterActivity extends BaseActivity implements View.OnClickListener {

    private EditText phoneEdit;//手机号
    private EditText nameEdit;//用户名
    private EditText verificationEdit;//验证码
    private EditText passwordEdit;//密码
    private EditText confirmPasswordEdit;//确认密码
    private Button verificationButton;//获取验证码
    private Button registerButton;//注册
    private TextView agreementText;//用户协议
    private CheckBox acceptCheckBox;//接受用户协议

    private String pendingText = "";
    /**
     * One User instance is reused, so a second attempt overwrites the fields set by the first.
     */
    private User user = new User();
    private String verificationCode;
    /**
     * Created in initViews and cancelled in onDestroy; its onTick and onFinish write to
     * verificationButton.
     */
    private VerificationTimer verificationTimer;//验证码定时器

    private LinearLayout verificationLayout;
    private LinearLayout spareLayout;

    /**
     * 初始化视图
     */
    private void initViews() {
        setBackButton(true);

        phoneEdit = findViewById(R.id.edt_phone);
        nameEdit = findViewById(R.id.edt_complainant_name);
        verificationLayout = findViewById(R.id.ly_verification);
        verificationEdit = findViewById(R.id.edt_verification);
        passwordEdit = findViewById(R.id.edt_psw_1);
        confirmPasswordEdit = findViewById(R.id.edt_psw_2);
        verificationButton = findViewById(R.id.btn_verification);
        agreementText = findViewById(R.id.tv_agreement);
        acceptCheckBox = findViewById(R.id.cb_show);
        agreementText.setText(R.string.show_agreement);
        acceptCheckBox.setText(R.string.accept_agreement);
        // The checkbox starts from the stored acceptance flag. Each change is written back with
        // commit, which saves synchronously, and checkAgreementAccepted later reads this stored
        // flag.
        acceptCheckBox.setChecked(getSharedPreferences("CANYOU", Context.MODE_PRIVATE).getBoolean("isTipR", false));
        acceptCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                getSharedPreferences("CANYOU", Context.MODE_PRIVATE).edit().putBoolean("isTipR", isChecked)
                        .commit();
            }
        });
        // 60000 ms in 1000 ms steps gives about sixty ticks, each showing the whole seconds left.
        verificationTimer = new VerificationTimer(60000, 1000);
        registerButton = findViewById(R.id.btn_register);
        verificationButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        agreementText.setOnClickListener(this);

    }

    /**
     * 判断用户名不能为空
     */
    private boolean validateName() {
        if (TextUtils.isEmpty(nameEdit.getText().toString().trim())) {
            nameEdit.setError(getString(R.string.complainant_name_is_empty));
            return false;
        }
        return true;
    }

    /**
     * 判断密码不能为空且不能小于6位
     */
    private boolean validatePassword() {
        String pwd = passwordEdit.getText().toString().trim();
        if (TextUtils.isEmpty(pwd)) {
            passwordEdit.setError(getString(R.string.password_is_empty));
            return false;
        } else {
            if (pwd.length() < 6) {
                passwordEdit.setError(getString(R.string.password_length_error));
                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * 判断确认密码是否和密码一致
     */
    private boolean validatePasswordConfirm() {
        String pwd = passwordEdit.getText().toString().trim();
        String pwdConfirm = confirmPasswordEdit.getText().toString().trim();
        if (TextUtils.isEmpty(pwdConfirm)) {
            confirmPasswordEdit.setError(getString(R.string.second_password_is_empty));
            return false;
        }
        if (!pwd.equals(pwdConfirm)) {
            confirmPasswordEdit.setError(getString(R.string.password_not_correct));
            return false;
        }
        return true;
    }

    /**
     * 判断是否输入验证码
     *
     * @return true-输入,false-未输入
     */
    private boolean validateVerificationCode() {
        if (TextUtils.isEmpty(verificationEdit.getText().toString().trim())) {
            verificationEdit.setError(getString(R.string.complainant_code_empty));
            return false;
        }
        return true;
    }

    /**
     * 判断是否已阅读用户协议
     * @return true-已读
     */
    private boolean checkAgreementAccepted() {
        // Reads the saved preference instead of the checkbox, so it relies on the listener in
        // initViews having stored the latest state.
        if (getSharedPreferences("CANYOU", Context.MODE_PRIVATE).getBoolean("isTipR", false)) {
            return true;
        } else {
            AlertToast(R.string.tip_accept);
            return false;
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.btn_register://注册
                // The && chain stops at the first failing check, so only that field shows an
                // error. The order is name, phone, password, confirmation, agreement, then code.
                if (validateName() && CommonUtils.checkPhone(context, phoneEdit)
                        && validatePassword() && validatePasswordConfirm()
                        && checkAgreementAccepted() && validateVerificationCode()) {
                    verificationCode = verificationEdit.getText().toString().trim();
                    String complainantName = nameEdit.getText().toString().trim();
                    String phone = phoneEdit.getText().toString().trim();
                    String password = passwordEdit.getText().toString();
                    try {
                        // The password is stored as its SHA-1 digest; register then hashes that
                        // digest again before sending.
                        password = CommonUtils.sha1(password);
                    } catch (Exception e) {
                    }
                    user.setFullName(complainantName);
                    user.setPassWord(password);
                    user.setMobile(phone);
                    register(user, verificationCode);
                }
                break;
            case R.id.btn_verification:
                // The countdown starts only after the phone number passes the check, and before
                // the request goes out, so the button locks at once.
                if (CommonUtils.checkPhone(context, phoneEdit)) {
                    verificationTimer.start();
                    getVerificationCode(phoneEdit.getText().toString().trim());
                }
                break;
            case R.id.tv_agreement:
                Intent intent = new Intent(context, AboutActivity.class);
                intent.putExtra("flag", 1);
                startActivity(intent);
                break;
            default:
                break;
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        // The window resizes when the keyboard opens, and the keyboard starts hidden when the
        // screen appears.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        initViews();
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown so it no longer updates the button once the activity is gone.
        verificationTimer.cancel();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While a popup from the base activity is open, any key closes it and is consumed;
        // otherwise the key goes to normal handling.
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 注册后回调
     *
     * @param response 服务器返回内容
     */
    public void onregisterSuccessed(String response) {

        // An empty reply or the literal "error" is ignored with no message. Otherwise the reply is
        // parsed as an ApiResult of User, and success needs both status 0 and non-null data. For
        // example, status 0 with null data still shows the server's info text.
        if (!TextUtils.isEmpty(response)) {

            if (!response.equals("error")) {
                if (!TextUtils.isEmpty(response)) {
                    ApiResult<User> result = JSON.parseObject(response, new TypeReference<ApiResult<User>>() {
                    });
                    if (result.getData() != null
                            && result.getStatus() == 0) {
                        AlertToast(R.string.register_success);
                        finish();
                    } else {
                        AlertToast(result.getInfo());

                    }
                } else {
                    AlertToast(R.string.register_fail);
                }
            }
        }
    }

    /**
     * 注册请求
     *
     * @param user 注册用户
     * @param code 验证码
     */
    private void register(User user, String code) {
        try {
            // The code is sent as its SHA-1 digest. The password, already hashed in onClick, is
            // trimmed and hashed once more here.
            String hashedCode = CommonUtils.sha1(code);
            user.setPassWord(CommonUtils.sha1((user.getPassWord().trim())));
            UserApi.register(user, hashedCode, new TextHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseBody,
                                      Throwable error) {
                    // A network or HTTP failure shows a dialog, and the screen stays open for
                    // another try.
                    AlertDialog(R.string.loading_error);
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                    onregisterSuccessed(responseBody);

                }
            });
        } catch (Exception e) {
        }
    }


    /**
     * Switches the verification button between a locked countdown and allowing a new request.
     */
    class VerificationTimer extends CountDownTimer {

        public VerificationTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // When time runs out, the button shows the send-again text and becomes clickable
            // again.
            verificationButton.setText(R.string.verification_again);
            verificationButton.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Each tick keeps the button unclickable and shows whole seconds left; for example,
            // 45300 ms shows 45秒.
            verificationButton.setClickable(false);
            verificationButton.setText(millisUntilFinished / 1000 + "秒");
        }
    }

}
