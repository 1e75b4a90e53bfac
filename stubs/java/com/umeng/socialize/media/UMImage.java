/*
 * Stand-in for the Umeng share SDK (com.umeng.socialize), which no registry here serves: an image
 * resource of the app, handed on as its android.resource address.
 */
package com.umeng.socialize.media;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;

public class UMImage {
    private final Uri uri;

    public UMImage(Context context, int resId) {
        uri = new Uri.Builder().scheme(ContentResolver.SCHEME_ANDROID_RESOURCE)
                .authority(context.getPackageName()).appendPath(String.valueOf(resId)).build();
    }

    public Uri toUri() {
        return uri;
    }
}
