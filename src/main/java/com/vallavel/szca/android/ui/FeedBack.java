/*
 * Collects a feedback message of at most 500 characters and posts it with the user's id through
 * UserApi. A text watcher refreshes a remaining-character counter after each edit. The submit
 * button sends the trimmed text only when it is not empty. A status-0 reply closes the screen;
 * other replies show the server's message or a failure notice.
 */
package com.vallavel.szca.android.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.vallavel.szca.android.R;
import com.vallavel.szca.android.api.UserApi;
import com.vallavel.szca.android.data.ApiResult;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

public class FeedBack extends BaseActivity {
    private EditText contentEditText;
    private TextView charCountView;
    private Button submitButton;
    /**
     * MAX_INPUT_LENGTH caps what the field accepts, while MAX_COUNT_LIMIT is the figure the
     * counter counts down from.
     */
    private final static int MAX_INPUT_LENGTH = 500;
    private final static int MAX_COUNT_LIMIT = 500;

    private void initViews() {

        setBackButton(true);
        setTitle(R.string.feedback);

        charCountView = findViewById(R.id.tv_chars_counts);
        contentEditText = findViewById(R.id.edt_reply_content);
        submitButton = findViewById(R.id.btn_sub_feedback);

        submitButton.setOnClickListener(this);
        contentEditText.addTextChangedListener(textWatcher);
        // The length filter stops typed or pasted text at 500 characters.
        InputFilter.LengthFilter lengthFilter = new InputFilter.LengthFilter(MAX_INPUT_LENGTH);
        contentEditText.setFilters(new InputFilter[]{lengthFilter});
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        initViews();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_sub_feedback:

                // Input of only whitespace trims to empty and gets the hint toast instead of being
                // sent.
                String content = contentEditText.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    AlertToast(R.string.tip_feedback);
                } else {
                    saveFeedback(BaseActivity.userId, content);
                }
        }
    }

    /**
     * Shows how many characters remain: 120 typed gives 380 in white, and a negative count would
     * turn red.
     */
    private void updateCharCount() {
        int charCount = contentEditText.length();
        int remainCount = MAX_COUNT_LIMIT - charCount;
        if (remainCount < 0) {
            charCountView.setTextColor(Color.RED);
        } else {
            charCountView.setTextColor(Color.WHITE);
        }
        charCountView.setText(remainCount + "");
    }

    /**
     * Created with the instance, so it already exists when initViews attaches it in onCreate.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            updateCharCount();
        }
    };


    public void saveFeedback(String userId, String content) {

        UserApi.saveFeedBack(userId, content, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, String s) {

                // An empty body or the literal text error counts as failure before any JSON
                // parsing.
                if (TextUtils.isEmpty(s) || s.equals("error")) {
                    AlertToast(R.string.tip_feedback_fail);
                } else {
                    ApiResult<String> response = JSON.parseObject(s, new TypeReference<ApiResult<String>>() {
                    });
                    // Status 0 means the feedback was saved, so the success toast shows and the
                    // screen closes; any other status shows the server's info text.
                    if (response.getStatus() == 0) {
                        AlertToast(R.string.tip_feedback_ok);
                        finish();
                    } else {
                        AlertToast(response.getInfo());
                    }
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                AlertDialog(R.string.loading_error);
            }

            @Override
            public void onStart() {
                // The progress dialog opened here is closed in onFinish, which runs after success
                // and after failure.
                super.onStart();
                showProgress("提交中");
            }

            @Override
            public void onFinish() {
                super.onFinish();
                dismissProgress();
            }
        });
    }

}
