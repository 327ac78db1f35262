/*
 * WheelView tells it of each user change, with the old and new item indices.
 */
package com.velnorio.mydomo.widget.wheel;

public interface WheelChangeListener {
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
