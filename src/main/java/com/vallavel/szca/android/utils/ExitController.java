/*
 * Timed flag for a press-twice-to-exit gesture: doExitInOneSecond sets the flag and posts a reset
 * to the main looper 1000 ms later. isExit therefore reads true only within that window.
 */
package com.vallavel.szca.android.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * Arms the double-back exit: after doExitInOneSecond, isExit is true for one second.
 */
public class ExitController {
    private static final long EXIT_WINDOW_MILLIS = 1000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean exit = false;

    public boolean isExit() {
        return exit;
    }

    public void doExitInOneSecond() {
        exit = true;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                exit = false;
            }
        }, EXIT_WINDOW_MILLIS);
    }
}
