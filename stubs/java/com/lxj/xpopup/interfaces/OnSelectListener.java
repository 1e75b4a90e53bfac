/*
 * Stand-in for the XPopup library (com.lxj.xpopup), which no registry here serves: what a popup
 * list reports when an entry is picked.
 */
package com.lxj.xpopup.interfaces;

public interface OnSelectListener {
    void onSelect(int position, String text);
}
