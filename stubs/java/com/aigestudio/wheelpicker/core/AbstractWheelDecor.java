// Stand-in for the WheelPicker library (com.aigestudio.wheelpicker), written from this app's callers.
package com.aigestudio.wheelpicker.core;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/** Draws behind the wheel's current item; the canvas is clipped to rectCurrent. */
public abstract class AbstractWheelDecor {
    public abstract void drawDecor(Canvas canvas, Rect rect, Rect rectCurrent, Paint paint);
}
