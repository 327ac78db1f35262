/*
 * Custom view that keeps one temperature, colour and label flag per half-hour bar and draws them
 * as a chart. The setters write into these arrays by hour position and call invalidate to redraw.
 * Taps become bar positions: onTouchEvent remembers where the touch was, and performClick maps
 * that point to a bar and reports its range and temperature.
 */
package com.velnorio.mydomo.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.velnorio.mydomo.R;

import java.util.Arrays;

/**
 * A day program as 48 half-hour bars; positions are hours (0, 0.5, ... 23.5). A bar's height shows
 * its temperature on a 5 to 35 scale; its text (the temperature) is hidden until shown.
 */
public class BarView48 extends View {

    public interface OnBarClickListener {
        /** start and end are the hours the tapped half-hour bar begins and ends at. */
        void onBarClick(float start, float end, float temperature);
    }

    /**
     * Index i is the half hour starting at i / 2 hours, and bar() turns an hour into this index.
     */
    private final float[] temperatures = new float[48];
    private final int[] barColors = new int[48];
    private final boolean[] textShown = new boolean[48];
    /**
     * Shared by bars and labels; onDraw switches its colour for each one.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private int textColor = Color.DKGRAY;
    /**
     * Last x seen by onTouchEvent, which performClick uses to find the tapped bar.
     */
    private float touchX;
    private OnBarClickListener barClickListener;

    public BarView48(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        Arrays.fill(barColors, ContextCompat.getColor(context, R.color.cloudwarm_green));
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
        // Without clickable, super.onTouchEvent would not turn taps into performClick.
        setClickable(true);
    }

    /** Sets the bars from start to end, both included. */
    public void setTempleture(float start, float end, float temp) {
        // E.g. start 8 and end 9.5 fill bars 16 to 19; an hour outside 0..23.5 indexes past the
        // arrays and throws.
        for (int i = bar(start); i <= bar(end); i++) temperatures[i] = temp;
        invalidate();
    }

    public void setBarColor(float position, int color) {
        barColors[bar(position)] = color;
        invalidate();
    }

    public void setBarTextHidden(float position, boolean hidden) {
        textShown[bar(position)] = !hidden;
        invalidate();
    }

    public void setBarTextColor(int color) {
        textColor = color;
        invalidate();
    }

    public void setOnBarClickListener(OnBarClickListener listener) {
        barClickListener = listener;
    }

    /**
     * Rounds to the nearest half hour, e.g. 7.4 gives 15, the bar starting at 7:30.
     */
    private static int bar(float hour) {
        return Math.round(hour * 2);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for 40dp per bar and 160dp of height; resolveSize gives way to exact or at-most
        // limits from the parent.
        setMeasuredDimension(resolveSize((int) (48 * 40 * density), widthMeasureSpec),
                resolveSize((int) (160 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float barWidth = getWidth() / 48f, gap = density;
        // Two text heights are left above the bars for labels, and the rest is spread over the 30
        // degrees from 5 to 35; e.g. 480px of height with 36px text gives 13.6px per degree.
        float scale = (getHeight() - 2 * paint.getTextSize()) / 30f;
        for (int i = 0; i < 48; i++) {
            // Temperatures at or below 5 draw no height; e.g. 20 degrees at 13.6px per degree
            // rises 204px.
            float top = getHeight() - Math.max(0, temperatures[i] - 5) * scale;
            paint.setColor(barColors[i]);
            // gap trims one dp off each side so neighbouring bars stay apart.
            canvas.drawRect(i * barWidth + gap, top, (i + 1) * barWidth - gap, getHeight(), paint);
            if (textShown[i]) {
                paint.setColor(textColor);
                // The label is centred over the bar, four dp above its top.
                canvas.drawText(String.valueOf(temperatures[i]), (i + 0.5f) * barWidth, top - gap * 4, paint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        touchX = event.getX();
        return super.onTouchEvent(event);
    }

    /** Reports the bar under the last touch to the bar listener, then to the click listener. */
    @Override
    public boolean performClick() {
        if (barClickListener != null) {
            // Maps x to a bar and clamps it to 0..47; e.g. a width of 960 and an x of 500 give bar
            // 25, reported as 12.5 to 13.0.
            int i = Math.max(0, Math.min(47, (int) (touchX / getWidth() * 48)));
            barClickListener.onBarClick(i / 2f, i / 2f + 0.5f, temperatures[i]);
        }
        // super then notifies any ordinary OnClickListener and returns whether one ran.
        return super.performClick();
    }
}
