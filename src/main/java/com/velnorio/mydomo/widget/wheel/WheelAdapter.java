/*
 * Holds the strings a WheelView shows, which it reads straight from the field.
 */
package com.velnorio.mydomo.widget.wheel;

public class WheelAdapter {

    final String[] items;

    public WheelAdapter(String[] items) {
        this.items = items;
    }
}
