/*
 * Lets the logged-in user change their password using an SMS code sent to the mobile number
 * already on the account. initViews binds the views, shows that number, sets up a 60-second resend
 * countdown and calls readInputs once, which fills the mobile field the code button relies on. On
 * confirm, the inputs are validated, readInputs runs again to capture the typed values and hash
 * the password, and submitChangePassword posts them through UserApi. A status of 0 updates the
 * in-memory user, saves it to SharedPreferences and closes the screen.
 */
package com.vallavel.szca.android.ui;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.vallavel.szca.android.R;
import com.vallavel.szca.android.api.UserApi;
import com.vallavel.szca.android.data.ApiResult;
import com.vallavel.szca.android.utils.CommonUtils;
import com.vallavel.szca.android.utils.SmsCountDownTimer;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

/**
 * @类描述：修改密码
 */
public class UpdatePwdActivity extends BaseActivity implements View.OnClickListener {

	// 保存数据
	private String currentUserId;
	private String mobile;// 用户名
	private String smsCode;// 验证码
	private String encryptedPassword;// 将要修改的密码

	// 控件
	private TextView userIdText;
	private EditText captchaEdit;
	private Button captchaButton;
	private EditText passwordEdit;
	private Button confirmButton;

	// 重发短信
	private SmsCountDownTimer countDownTimer;

	/**
	 * 修改密码
	 */
	private void submitChangePassword(String userId, String mobile,
			String smsCode, final String encryptedPassword) {
		try {
			UserApi.changePassword(userId, mobile, smsCode, encryptedPassword,
					new TextHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								String responseString) {
							// The anonymous TypeReference subclass keeps the generic type
							// ApiResult<Boolean> at runtime, so fastjson can build the nested
							// result.
							ApiResult<Boolean> result = JSON.parseObject(
									responseString,
									new TypeReference<ApiResult<Boolean>>() {
									});
							// Only status 0 counts as success; any other status just shows the
							// server's info message and keeps the screen open.
							switch (result.getStatus()) {
							case 0: {
								AlertToast(result.getInfo());
								
								// The in-memory user gets the same hashed value that was sent, so
								// the copy saved next matches the server.
								currentUser.setPassWord(encryptedPassword);
								
								// 将更改后的用户信息存入SharedPreferences
								SharedPreferences preferences = getSharedPreferences(
										"CANYOU", MODE_PRIVATE);
								// commit() writes synchronously, so the saved user is on disk
								// before finish() closes the activity.
								preferences
										.edit()
										.putString("user",
												JSON.toJSONString(currentUser))
										.commit();

								finish();
								break;
							}
							default:
								AlertToast(result.getInfo());
								break;
							}
						}

						public void onStart() {
							super.onStart();
							// The progress dialog shown here is dismissed in onFinish, which
							// follows both success and failure.
							showProgress(getString(R.string.logining));
						};

						public void onFailure(int statusCode,
								Header[] headers,
								String responseString, Throwable throwable) {
							AlertToast(R.string.operation_fail);
						};

						public void onFinish() {
							super.onFinish();
							dismissProgress();
						}
					});
		} catch (Exception e) {

		}
	}

	/**
	 * @see 判断验证码
	 * @return
	 */
	private boolean validateCaptcha() {
		if (TextUtils.isEmpty(captchaEdit.getText().toString().trim())) {
			AlertToast(R.string.smscode_is_empty);
			return false;
		}
		return true;
	}

	/**
	 * 判断密码
	 * 
	 * @return
	 */
	private boolean validatePassword() {
		// The check uses the trimmed text, so six spaces count as empty rather than as a
		// six-character password.
		String password = passwordEdit.getText().toString().trim();

		if (TextUtils.isEmpty(password)) {
			AlertToast(R.string.password_is_empty);
			return false;
		}
		if (password.length() < 6) {
			AlertToast(R.string.password_length_error);
			return false;
		}
		return true;
	}

	private void initViews() {
		userIdText = findViewById(R.id.tv_user_id);
		captchaEdit = findViewById(R.id.edt_captcha);
		captchaButton = findViewById(R.id.btn_captcha);
		passwordEdit = findViewById(R.id.edt_pw);

		confirmButton = findViewById(R.id.btn_confirm);

		// The label shows the account's mobile number, not its user id.
		showUserId();

		captchaButton.setOnClickListener(this);
		confirmButton.setOnClickListener(this);

		// Reads the fields once at start-up so mobile is set before the code button can be
		// pressed; the edit texts are still empty at this point.
		readInputs();

		setBackButton(true);
		setTitle(R.string.update_password);

		// 点击重新发送验证码
		countDownTimer = new SmsCountDownTimer(60 * 1000, 1000, captchaButton,
				this);
		CommonUtils.setButtonEnable(context, captchaEdit, passwordEdit,
				confirmButton);
	}

	/**
	 * 显示用户Id
	 */
	private void showUserId() {
		userIdText.setText(currentUser.getMobile());
	}

	/**
	 * 获取输入框的输入值
	 */
	private void readInputs() {
		currentUserId = currentUser.getUserId();
		mobile = currentUser.getMobile();
		smsCode = captchaEdit.getText().toString().trim();
		encryptedPassword = passwordEdit.getText().toString();
		try {
			encryptedPassword = CommonUtils.sha1(encryptedPassword);
		} catch (Exception e) {

		}
	}

	
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_captcha:
			// Uses the mobile captured by readInputs during initViews, so the code always goes to
			// the account's current number.
			if (CommonUtils.checkPhone(context, mobile)) {
				getVerificationCode(mobile);
				countDownTimer.start();
				// Moves focus onto the code button after it is pressed.
				captchaButton.setFocusable(true);
				captchaButton.setFocusableInTouchMode(true);
				captchaButton.requestFocus();
				captchaButton.requestFocusFromTouch();
			}
			break;
		case R.id.btn_confirm:
			// The password is checked first, and && stops there, so only one error toast appears
			// per tap.
			if (validatePassword() && validateCaptcha()) {
				confirmButton.setTextColor(getResources().getColor(
						R.color.login_btn_clk));
				// Re-read here because the values captured in initViews were taken before the user
				// typed anything.
				readInputs();
				submitChangePassword(currentUserId, mobile,
						smsCode, encryptedPassword);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_password);
		initViews();
	}

}
