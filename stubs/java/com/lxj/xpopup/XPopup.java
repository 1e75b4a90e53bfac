/*
 * Stand-in for the XPopup library (com.lxj.xpopup), which no registry here serves: the builder that
 * attaches a custom popup to a view.
 */
package com.lxj.xpopup;

import android.content.Context;
import android.view.View;

import com.lxj.xpopup.core.AttachPopupView;

public class XPopup {

    public static class Builder {
        private View atView;

        public Builder(Context context) {
        }

        public Builder hasShadowBg(boolean hasShadowBg) {
            return this;
        }

        public Builder atView(View atView) {
            this.atView = atView;
            return this;
        }

        public AttachPopupView asCustom(AttachPopupView popupView) {
            popupView.setAtView(atView);
            return popupView;
        }
    }
}
