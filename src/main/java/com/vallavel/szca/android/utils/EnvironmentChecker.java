package com.vallavel.szca.android.utils;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.PowerManager;

import java.util.List;

/**
 * Tells what is in front of the user when a screen of this app stops, so that a screen put on
 * top by another app can be warned of.
 */
public class EnvironmentChecker {

    /**
     * True when a screen of this app is on top.
     */
    public static boolean checkActivity(Context context) {
        return context.getPackageName().equals(topPackage(context));
    }

    /**
     * True when a home launcher is on top.
     */
    public static boolean isHome(Context context) {
        String top = topPackage(context);
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        for (ResolveInfo info : context.getPackageManager().queryIntentActivities(intent, 0)) {
            if (info.activityInfo.packageName.equals(top)) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when the screen is off or locked.
     */
    public static boolean isReflectScreen(Context context) {
        PowerManager power = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        KeyguardManager keyguard = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        return !power.isInteractive() || keyguard.isKeyguardLocked();
    }

    private static String topPackage(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = manager.getRunningTasks(1);
        if (tasks == null || tasks.isEmpty()) {
            return null;
        }
        ComponentName top = tasks.get(0).topActivity;
        return top == null ? null : top.getPackageName();
    }
}
