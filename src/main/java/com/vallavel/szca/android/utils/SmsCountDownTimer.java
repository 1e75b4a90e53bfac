/*
 * Countdown shown on the SMS code button. Each tick disables the button and shows the whole
 * seconds left followed by a fixed suffix. The finish sets the retry label and enables the button
 * again.
 */
package com.vallavel.szca.android.utils;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.Button;

import com.vallavel.szca.android.R;

/**
 * Counts the seconds down on the SMS code button, which stays disabled until the end.
 */
public class SmsCountDownTimer extends CountDownTimer {
    private final Button button;
    private final Context context;

    public SmsCountDownTimer(long millisInFuture, long countDownInterval, Button button, Context context) {
        super(millisInFuture, countDownInterval);
        this.button = button;
        this.context = context;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        button.setEnabled(false);
        // Integer division drops the fraction, so 59,500 ms left shows 59.
        button.setText(millisUntilFinished / 1000 + "秒后重新获取");
    }

    @Override
    public void onFinish() {
        button.setText(context.getString(R.string.verification_again));
        button.setEnabled(true);
    }
}
