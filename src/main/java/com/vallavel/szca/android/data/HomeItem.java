/*
 * Fixed cell of the home grid, holding a title, a drawable resource id and a url that are all set
 * once by the constructor and only read afterwards.
 */
package com.vallavel.szca.android.data;

/**
 * A cell of the home grid.
 */
public class HomeItem {
    private final String title;
    private final int resId;
    private final String url;

    public HomeItem(String title, int resId, String url) {
        this.title = title;
        this.resId = resId;
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public int getResId() {
        return resId;
    }

    public String getUrl() {
        return url;
    }
}
