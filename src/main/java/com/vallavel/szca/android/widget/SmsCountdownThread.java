/*
 * Counts down about sixty seconds on a button after an SMS code request, keeping it disabled
 * meanwhile and then restoring its verification label and enabling it. run sleeps on this worker
 * thread, and show posts each text and enabled state to the main looper. Callers must use start();
 * calling run directly on the main thread would block it for the whole countdown.
 */
package com.vallavel.szca.android.widget;

import android.os.Handler;
import android.os.Looper;
import android.widget.Button;

import com.vallavel.szca.android.R;

public class SmsCountdownThread extends Thread {
    private Button button;
    // A view may only be changed on the main thread: each change is posted there.
    private Handler handler = new Handler(Looper.getMainLooper());

    public SmsCountdownThread(Button button) {
        this.button = button;
    }

    private void show(final CharSequence text, final boolean enabled) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                button.setText(text);
                button.setEnabled(enabled);
            }
        });
    }

    public void run() {
        // Immediately replaced by the 59-second label at i = 1, before the first sleep.
        show("60秒后重新获取", false);
        try {
            // Shows 59 down to 0, each held for one second; after the sleep that follows 0 (i =
            // 60), the label is restored and the loop ends.
            for (int i = 1; i <= 60; i++) {
                show((60 - i) + "秒后重新获取", false);
                Thread.sleep(1000);
                if (i == 60) {
                    show(button.getResources().getText(R.string.verification), true);
                    break;
                }
            }
        } catch (Exception e) {
            show(button.getResources().getText(R.string.verification), true);
        }
    }
}
