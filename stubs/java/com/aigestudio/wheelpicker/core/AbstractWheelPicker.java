// Stand-in for the WheelPicker library (com.aigestudio.wheelpicker), written from this app's callers.
package com.aigestudio.wheelpicker.core;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

public abstract class AbstractWheelPicker extends NumberPicker {

    public interface OnWheelChangeListener {
        void onWheelScrolling(float deltaX, float deltaY);

        void onWheelScrollStateChanged(int state);

        void onWheelSelected(int index, String data);
    }

    public AbstractWheelPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
