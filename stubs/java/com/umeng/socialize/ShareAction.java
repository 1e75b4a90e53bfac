/*
 * Stand-in for the Umeng share SDK (com.umeng.socialize), which no registry here serves: hands the
 * subject, text, address and image to Android's share sheet; UMShareAPI reports the outcome.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

public class ShareAction {
    private final Activity activity;
    private SHARE_MEDIA platform;
    private String title;
    private String text;
    private String targetUrl;
    private UMImage media;
    private UMShareListener listener;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... platforms) {
        // Keeps only the first platform and opens Android's share sheet, whereas the Umeng SDK
        // shows its own board listing every platform given.
        platform = platforms[0];
        return this;
    }

    public ShareAction withTitle(String title) {
        this.title = title;
        return this;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction withMedia(UMImage media) {
        this.media = media;
        return this;
    }

    public ShareAction withTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public void open() {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, title);
        send.putExtra(Intent.EXTRA_TEXT, text + " " + targetUrl);
        send.putExtra(Intent.EXTRA_STREAM, media.toUri());
        UMShareAPI.get(activity).await(platform, listener);
        try {
            activity.startActivityForResult(Intent.createChooser(send, title), UMShareAPI.REQUEST_CODE);
        } catch (ActivityNotFoundException e) {
            UMShareAPI.get(activity).onError(e);
        }
    }
}
