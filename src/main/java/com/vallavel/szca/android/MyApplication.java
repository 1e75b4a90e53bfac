package com.vallavel.szca.android;

import android.app.Application;
import android.content.Context;

public class MyApplication extends Application {

    /**
     * The application context, set when the app starts; the http client's cookie store uses it.
     */
    public static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }
}
