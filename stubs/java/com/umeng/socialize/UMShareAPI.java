/*
 * Stand-in for the Umeng share SDK (com.umeng.socialize), which no registry here serves: reports
 * the share sheet's result to the listener of the share that opened it.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class UMShareAPI {
    static final int REQUEST_CODE = 10103;
    private static final UMShareAPI INSTANCE = new UMShareAPI();

    private SHARE_MEDIA platform;
    private UMShareListener listener;

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    void await(SHARE_MEDIA platform, UMShareListener listener) {
        this.platform = platform;
        this.listener = listener;
    }

    void onError(Throwable throwable) {
        UMShareListener pending = listener;
        listener = null;
        if (pending != null) {
            pending.onError(platform, throwable);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        UMShareListener pending = listener;
        if (requestCode != REQUEST_CODE || pending == null) {
            return;
        }
        listener = null;
        if (resultCode == Activity.RESULT_OK) {
            pending.onResult(platform);
        } else {
            pending.onCancel(platform);
        }
    }
}
