/*
 * Divider lines between list rows, drawn by the support library's DividerItemDecoration with no
 * changes of its own.
 */
package com.vallavel.szca.android.adapter;

import android.content.Context;
import android.support.v7.widget.DividerItemDecoration;

/**
 * The dividers between list rows.
 */
public class ListItemDecoration extends DividerItemDecoration {

    public ListItemDecoration(Context context, int orientation) {
        super(context, orientation);
    }
}
