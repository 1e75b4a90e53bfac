/*
 * Popup attached to an anchor view that lists text rows, each with a leading icon, and reports
 * which row is picked. setStringData rebuilds the rows from two parallel lists. A click on a row
 * passes the row's index and text to the listener given to setOnSelectListener, if there is one,
 * and then dismisses the popup. The listener is read at click time, so it may be set before or
 * after the rows are built.
 */
package com.vallavel.szca.android.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.lxj.xpopup.core.AttachPopupView;
import com.lxj.xpopup.interfaces.OnSelectListener;

import java.util.List;

/**
 * The account menu: one row a role, with its icon; a pick reports the row and closes the menu.
 */
public class CustomAttachPopup extends AttachPopupView {
    private OnSelectListener selectListener;

    public CustomAttachPopup(Context context) {
        super(context);
        setBackgroundColor(Color.WHITE);
    }

    /**
     * titles and icons are read by the same index, so icons needs at least as many entries as
     * titles. Removing the old views first makes a second call replace the rows instead of
     * appending to them.
     */
    public void setStringData(List<String> titles, List<Integer> icons) {
        removeAllViews();
        for (int i = 0; i < titles.size(); i++) {
            // The anonymous listener captures this final copy, so each row reports its own index
            // rather than the loop's last value.
            final int position = i;
            final TextView row = new TextView(getContext());
            row.setText(titles.get(i));
            row.setTextColor(Color.BLACK);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(24, 16, 24, 16);
            row.setCompoundDrawablePadding(16);
            // Each icon is a drawable resource id shown at the row's start, and a 0 on the other
            // sides leaves them empty.
            row.setCompoundDrawablesWithIntrinsicBounds(icons.get(i), 0, 0, 0);
            row.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selectListener != null) {
                        selectListener.onSelect(position, row.getText().toString());
                    }
                    dismiss();
                }
            });
            addView(row);
        }
    }

    public void setOnSelectListener(OnSelectListener selectListener) {
        this.selectListener = selectListener;
    }
}
