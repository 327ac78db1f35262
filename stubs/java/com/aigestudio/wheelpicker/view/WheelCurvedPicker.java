// Stand-in for the WheelPicker library (com.aigestudio.wheelpicker), written from this app's callers.
package com.aigestudio.wheelpicker.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.EditText;

import com.aigestudio.wheelpicker.core.AbstractWheelDecor;
import com.aigestudio.wheelpicker.core.AbstractWheelPicker;

import java.util.List;

/**
 * A NumberPicker showing the data. The item it rests on is reported through onWheelSelected after
 * every scroll, and once after setData/setItemIndex, posted so that it arrives after the current
 * event (or when the view is first attached).
 */
public class WheelCurvedPicker extends AbstractWheelPicker {

    private List<String> data;
    private AbstractWheelDecor decor;
    private OnWheelChangeListener listener;
    private final Rect rect = new Rect(), rectCurrent = new Rect();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Runnable report = () -> {
        if (listener != null) listener.onWheelSelected(getValue(), data.get(getValue()));
    };

    public WheelCurvedPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        setOnValueChangedListener((picker, oldVal, newVal) -> report.run());
    }

    public void setData(List<String> data) {
        this.data = data;
        setDisplayedValues(null);
        setMinValue(0);
        setMaxValue(data.size() - 1);
        setDisplayedValues(data.toArray(new String[0]));
        reportLater();
    }

    public void setItemIndex(int index) {
        setValue(index);
        reportLater();
    }

    /**
     * In this stub only the NumberPicker's EditText children are recolored. The library instead
     * paints its current item in this color.
     */
    public void setCurrentTextColor(int color) {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof EditText) ((EditText) getChildAt(i)).setTextColor(color);
        }
    }

    /**
     * ignorePadding is ignored here, and the decor area always spans the whole view. The library
     * uses this argument to decide whether padding is included.
     */
    public void setWheelDecor(boolean ignorePadding, AbstractWheelDecor decor) {
        this.decor = decor;
        invalidate();
    }

    public void setOnWheelChangeListener(OnWheelChangeListener listener) {
        this.listener = listener;
    }

    /** Drops a selection report that has not been delivered yet. */
    public void clearCache() {
        removeCallbacks(report);
    }

    private void reportLater() {
        removeCallbacks(report);
        post(report);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (decor != null) {
            rect.set(0, 0, getWidth(), getHeight());
            rectCurrent.set(0, getHeight() / 3, getWidth(), getHeight() * 2 / 3);
            canvas.save();
            canvas.clipRect(rectCurrent);
            decor.drawDecor(canvas, rect, rectCurrent, paint);
            canvas.restore();
        }
        super.onDraw(canvas);
    }
}
