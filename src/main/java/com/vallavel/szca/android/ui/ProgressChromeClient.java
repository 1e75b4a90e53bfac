/*
 * Drives QualityBuyActivity's progress bar from the web view's load progress, on top of the
 * file-chooser handling of the base chrome client.
 */
package com.vallavel.szca.android.ui;

import android.view.View;
import android.webkit.WebView;

class ProgressChromeClient extends BaseWebActivity.FileChooserChromeClient {

    final QualityBuyActivity owner;

    ProgressChromeClient(QualityBuyActivity qualityBuyActivity) {
        // FileChooserChromeClient is an inner class of BaseWebActivity, so its constructor needs
        // an enclosing instance, supplied here as the owning activity.
        qualityBuyActivity.super();
        owner = qualityBuyActivity;
    }

    @Override
    public void onProgressChanged(WebView webView, int progress) {
        // At 100 the bar is filled and hidden 200 ms later through the owner's handler; below 100
        // a hidden bar is made visible again.
        if (progress == 100) {
            owner.progressBar.setProgress(100);
            owner.handler.postDelayed(owner.hideProgressRunnable, 200);
        } else {
            if (owner.progressBar.getVisibility() == View.GONE)
                owner.progressBar.setVisibility(View.VISIBLE);
        }
        // Values under 5 are raised to 5 so a load that has just started still shows a sliver. For
        // example 2 becomes 5, while 60 stays 60. The base client also receives the raised value.
        progress = progress < 5 ? 5 : progress;
        owner.progressBar.setProgress(progress);
        super.onProgressChanged(webView, progress);
    }
}
