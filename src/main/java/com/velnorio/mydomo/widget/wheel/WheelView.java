/*
 * Turns NumberPicker into a wheel of strings: setAdapter maps values 0 to n-1 onto the adapter's
 * array, getCurrentItemValue reads the string at the current value, and one picker listener passes
 * every change to each added WheelChangeListener in the order they were added.
 */
package com.velnorio.mydomo.widget.wheel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Interpolator;
import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.List;

/**
 * A NumberPicker over the adapter's strings. Change listeners hear the user's scrolls, not
 * setCurrentItem.
 */
public class WheelView extends NumberPicker {

    private String[] items;
    private final List<WheelChangeListener> changeListeners = new ArrayList<>();

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Blocking descendant focus keeps the picker's inner text field from taking focus and
        // being edited.
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        setOnValueChangedListener((picker, oldVal, newVal) -> {
            for (WheelChangeListener listener : changeListeners) listener.onChanged(this, oldVal, newVal);
        });
    }

    public void setAdapter(WheelAdapter adapter) {
        items = adapter.items;
        // Displayed values go to null before the range changes, so the new range never indexes the
        // previous array; that array may be shorter, for example 3 old items against a new max of
        // 9.
        setDisplayedValues(null);
        setMinValue(0);
        setMaxValue(items.length - 1);
        setDisplayedValues(items);
    }

    public void setCurrentItem(int index) {
        setValue(index);
    }

    public void setCurrentItem(int index, boolean animated) {
        setValue(index);
    }

    public void setCyclic(boolean cyclic) {
        setWrapSelectorWheel(cyclic);
    }

    /** Kept for the callers; the NumberPicker scrolls with its own interpolator. */
    public void setInterpolator(Interpolator interpolator) {
    }

    public String getCurrentItemValue() {
        return items[getValue()];
    }

    public void addChangeListener(WheelChangeListener listener) {
        changeListeners.add(listener);
    }
}
