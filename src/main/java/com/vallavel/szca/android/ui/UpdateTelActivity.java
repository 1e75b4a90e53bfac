/*
 * Changes the account's mobile number: the user types a new number, requests an SMS code for it,
 * then confirms with that code. Both validators write their trimmed input into the mobile and
 * smsCode fields as they check it. On confirm, the in-memory user takes the new number before the
 * code is handed to the inherited userUpdate. A 60-second countdown on the code button controls
 * resending.
 */
package com.vallavel.szca.android.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.vallavel.szca.android.R;
import com.vallavel.szca.android.utils.CommonUtils;
import com.vallavel.szca.android.utils.SmsCountDownTimer;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * ClassName：UpdateTelActivity
 * Description：修改手机号
 */

public class UpdateTelActivity extends BaseActivity implements View.OnClickListener {

	
	private EditText mobileEdit;
	private EditText smsCodeEdit;
	
	private Button confirmButton;
	private Button smsCodeButton;
	
	private TextView hintText;
	
	private String mobile;
	private String smsCode;
	
	private SmsCountDownTimer countDownTimer;//重发短信
	
	/**
	 * 判断验证码
	 * @return
	 */
	private boolean validateSmsCode(){
		// Stores the trimmed code in the field as a side effect of checking it.
		smsCode=smsCodeEdit.getText().toString().trim();
		
		if(TextUtils.isEmpty(smsCode)){
			AlertDialog(R.string.smscode_is_empty);
			return false;
		}
		// The code must be exactly six characters; for example, "12345" fails here with
		// sms_length_error.
		if(smsCode.length()!=6){
			AlertDialog(R.string.sms_length_error);
			return false;
		}
		
		return true;
	}
	/**
	 * 判断申请手机号
	 * @return
	 */
	private boolean validateMobile() {
		mobile = mobileEdit.getText().toString().trim();

		if (TextUtils.isEmpty(mobile)) {
			AlertDialog(R.string.complainant_phone_is_empty);
			return false;
		}
		// matches() must cover the whole string: a 1 followed by ten digits, so "13800000000"
		// passes and a 10- or 12-digit number fails.
		Pattern p = Pattern.compile("1[0-9]{10}");
		Matcher m = p.matcher(mobile);
		if (!m.matches()) {
			AlertDialog(R.string.login_right_number);
			return false;
		}
		return true;
	}
	
	private void initViews() {
		setBackButton(true);
		setTitle(R.string.change_mobile);
		
		mobileEdit=findViewById(R.id.edt_mobile);
		smsCodeButton=findViewById(R.id.btn_sms_code);
		// The confirm button and the code field use the ids btn_login and edt_login_password.
		confirmButton=findViewById(R.id.btn_login);
		smsCodeEdit=findViewById(R.id.edt_login_password);
		
		confirmButton.setOnClickListener(this);
		smsCodeButton.setOnClickListener(this);
		
		// 重发验证码
		countDownTimer = new SmsCountDownTimer(60 * 1000, 1000,
				smsCodeButton, this);
		CommonUtils.setButtonEnable(context, mobileEdit, smsCodeEdit,
				confirmButton);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_sms_code:
			if (validateMobile()) {
				// The code is sent to the newly typed number, not to the account's current one.
				getVerificationCode(mobileEdit.getText().toString().trim());
				countDownTimer.start();
			}
			
			break;

		case R.id.btn_login:
			if(validateMobile()&&validateSmsCode()){
				// The in-memory user takes the new number before userUpdate is called.
				currentUser.setMobile(mobile);
				userUpdate(smsCodeEdit.getText().toString().trim());
			}
			break;
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_tel);
		initViews();
	}
}
