// Stand-in for the SwipeMenuListView library (com.baoyz.swipemenulistview), written from this app's callers.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

/**
 * A long press on a row, or a swipe to the left over it, shows the row's menu items as a strip of
 * icons over the row's right end; a tap on one closes the strip and reports it.
 */
public class SwipeMenuListView extends ListView {

    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    private SwipeMenuCreator menuCreator;
    private OnMenuItemClickListener menuItemClickListener;
    private PopupWindow popup;
    private float downX;

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnItemLongClickListener((parent, row, position, id) -> showMenu(row, position));
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        this.menuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.menuItemClickListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && (popup == null || !popup.isShowing())
                && downX - ev.getX() > 3 * ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
            int position = pointToPosition((int) downX, (int) ev.getY());
            if (position != INVALID_POSITION) {
                ev.setAction(MotionEvent.ACTION_CANCEL);
                super.onTouchEvent(ev);
                return showMenu(getChildAt(position - getFirstVisiblePosition()), position);
            }
        }
        return super.onTouchEvent(ev);
    }

    private boolean showMenu(View row, final int position) {
        if (menuCreator == null) return false;
        final SwipeMenu menu = new SwipeMenu();
        menuCreator.create(menu);
        LinearLayout strip = new LinearLayout(getContext());
        popup = new PopupWindow(strip, LayoutParams.WRAP_CONTENT, row.getHeight(), true);
        for (int i = 0; i < menu.items.size(); i++) {
            final int index = i;
            SwipeMenuItem item = menu.items.get(i);
            ImageView view = new ImageView(getContext());
            view.setScaleType(ImageView.ScaleType.CENTER);
            view.setImageResource(item.icon);
            view.setBackgroundResource(item.background);
            view.setOnClickListener(v -> {
                popup.dismiss();
                if (menuItemClickListener != null) menuItemClickListener.onMenuItemClick(position, menu, index);
            });
            strip.addView(view, new LinearLayout.LayoutParams(item.width, LayoutParams.MATCH_PARENT));
        }
        popup.showAsDropDown(row, 0, -row.getHeight(), Gravity.END);
        return true;
    }
}
