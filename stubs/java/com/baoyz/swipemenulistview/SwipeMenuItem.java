// Stand-in for the SwipeMenuListView library (com.baoyz.swipemenulistview), written from this app's callers.
package com.baoyz.swipemenulistview;

import android.content.Context;

public class SwipeMenuItem {

    int background, width, icon;

    public SwipeMenuItem(Context context) {
    }

    /** A color or drawable resource id. */
    public void setBackground(int background) {
        this.background = background;
    }

    /** In pixels. */
    public void setWidth(int width) {
        this.width = width;
    }

    /** A drawable resource id. */
    public void setIcon(int icon) {
        this.icon = icon;
    }
}
