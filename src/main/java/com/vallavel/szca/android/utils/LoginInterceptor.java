package com.vallavel.szca.android.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.vallavel.szca.android.ui.BaseActivity;
import com.vallavel.szca.android.ui.LoginActivity;

/**
 * Opens a screen that needs a user: straight away when one is stored, else through LoginActivity,
 * which opens it after a successful login.
 */
public class LoginInterceptor {

    public static void interceptor(Context context, String className, Bundle bundle) {
        LoginCarrier carrier = new LoginCarrier(className, bundle);
        String storedUserId = context.getSharedPreferences(BaseActivity.KEY_PREFS_NAME,
                Context.MODE_PRIVATE).getString(BaseActivity.KEY_USER_ID, "");
        if (!TextUtils.isEmpty(storedUserId)) {
            carrier.invoke(context);
            return;
        }
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra("INTERCEPTOR_INVOKER", carrier);
        context.startActivity(intent);
    }
}
