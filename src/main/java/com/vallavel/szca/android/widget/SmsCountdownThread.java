package com.vallavel.szca.android.widget;

import android.widget.Button;

import com.vallavel.szca.android.R;

public class SmsCountdownThread extends Thread {
    private Button button;

    public SmsCountdownThread(Button button) {
        this.button = button;
    }

    public void run() {
        button.setText("60秒后重新获取");
        try {
            button.setEnabled(false);
            for (int i = 1; i <= 60; i++) {
                button.setText((60 - i) + "秒后重新获取");
                Thread.sleep(1000);
                if (i == 60) {
                    button.setText(R.string.verification);
                    button.setEnabled(true);
                    break;
                }
            }
        } catch (Exception e) {
        }
    }
}
