/*
 * Stand-in for the XPopup library (com.lxj.xpopup), which no registry here serves: a popup whose
 * content is this view, shown in a PopupWindow below the view it is attached to.
 */
package com.lxj.xpopup.core;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

public class AttachPopupView extends LinearLayout {
    private final PopupWindow popupWindow;
    private View atView;

    public AttachPopupView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        popupWindow = new PopupWindow(this, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
    }

    public void setAtView(View atView) {
        this.atView = atView;
    }

    public AttachPopupView show() {
        popupWindow.showAsDropDown(atView);
        return this;
    }

    public void dismiss() {
        popupWindow.dismiss();
    }
}
