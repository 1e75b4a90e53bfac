package com.vallavel.szca.android.adapter;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * The 6 px gaps of the home grid: below every cell and between the columns.
 */
public class HomeItemDecoration extends RecyclerView.ItemDecoration {
    public static final int GAP = 6;

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int spanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
        int position = parent.getChildAdapterPosition(view);
        outRect.set(0, 0, (position + 1) % spanCount == 0 ? 0 : GAP, GAP);
    }
}
