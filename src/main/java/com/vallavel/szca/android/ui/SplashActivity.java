/*
 * Launch screen: it fades its splash view in over three seconds, then opens MainActivity and
 * finishes itself. Before that it records the app type in AppConstants. It also restores
 * currentUser from the JSON saved under the user key in preferences. onFinishLoadData handles the
 * result of an update check, either going on to the main screen or showing an AppUpdater dialog.
 */
package com.vallavel.szca.android.ui;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.AlphaAnimation;

import com.alibaba.fastjson.JSON;
import com.vallavel.szca.android.AppConstants;
import com.vallavel.szca.android.R;
import com.vallavel.szca.android.data.ApkInfo;
import com.vallavel.szca.android.data.User;
import com.vallavel.szca.android.widget.AppUpdater;

/**
 * 应用启动
 */

public class SplashActivity extends BaseActivity {
    /**
     * Used both as the fade duration and as the delay before leaving, so the animation ends as the
     * main screen opens.
     */
    private final int delayMillis = 3000;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View view = View.inflate(this, R.layout.splash, null);
        setContentView(view);
        AppConstants.appType = getAppType();
        String userSerial = getSharedPreferences("CANYOU", Context.MODE_PRIVATE).getString("user", null);
        // The stored JSON is turned back into the shared currentUser that other screens read.
        currentUser = JSON.parseObject(userSerial, User.class);
        AlphaAnimation aa = new AlphaAnimation(0.3f, 1.0f);
        aa.setDuration(delayMillis);
        view.startAnimation(aa);
        /**
         * delayMillis毫秒后进入系统
         */
        new Handler().postDelayed(new Runnable() {
            public void run() {
                goToMain();
            }
        }, delayMillis);
    }

    /**
     * 获取当前类别
     * @return 1-消费通 0-其他
     */
    private int getAppType(){
        // The app name resource decides the type: the exact name 315消费通 gives 1, and any other
        // name gives 0.
        if (getString(R.string.app_name).equals("315消费通")) {
            return 1;
        } else {
            return 0;
        }
    }

    private void checkAppVersion() {
        PackageManager manager;
        PackageInfo info = null;
        manager = this.getPackageManager();
        try {
            // Only the package lookup is done here; if the package cannot be found, a toast is
            // shown and startup goes on to the main screen.
            info = manager.getPackageInfo(this.getPackageName(), PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            AlertToast(R.string.check_no_update);
            goToMain();
            return;
        }
    }

    public void onFinishLoadData(Object result) {
        if (result != null) {
            ApkInfo info = JSON.parseObject(result.toString(), ApkInfo.class);
            // Status 0 goes straight on. Any other status builds a download path that carries the
            // app type, for example type=1, and shows an update notice built with MainActivity.
            if (info.getStatus() == 0) {
                goToMain();
            } else {
                String url = "/Download.aspx?type=" + AppConstants.appType;
                AppUpdater updater = new AppUpdater(this, url, MainActivity.class);
                updater.showNoticeDialog();
            }
        } else {
            // A null result only shows a network error; no navigation happens from here.
            AlertToast(R.string.network_error);
        }
    }

    private void goToMain() {
        // finish removes the splash screen from the back stack, so Back does not return to it.
        goActivity(MainActivity.class);
        finish();
    }
}
