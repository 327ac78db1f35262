/*
 * Draws a filled shape whose upper edge is one sine period across the view's width, and slides
 * that edge sideways while the view is attached. The animator sweeps a phase from 0 to 2π every 2
 * s at constant speed; each update stores it and invalidates, and onDraw rebuilds the shared path
 * from it.
 */
package com.velnorio.mydomo.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/** Water filling the lower half of the view, its surface a sine wave moving while attached. */
public class WaterWaveView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final ValueAnimator animator = ValueAnimator.ofFloat(0f, (float) (2 * Math.PI));
    private float phase;

    public WaterWaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        animator.setDuration(2000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(a -> {
            phase = (float) a.getAnimatedValue();
            invalidate();
        });
    }

    public void setWaveColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelling on detach stops updates to a view that is off screen; the next attach starts
        // the sweep again from 0.
        animator.cancel();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth(), h = getHeight();
        path.reset();
        path.moveTo(0, h);
        for (int x = 0; x <= w; x += 4) {
            // Amplitude is h/16, so a 160 px tall view swings 10 px either side of y = 80; samples
            // fall every 4 px.
            path.lineTo(x, h / 2f + h / 16f * (float) Math.sin(2 * Math.PI * x / w + phase));
        }
        path.lineTo(w, h);
        path.close();
        canvas.drawPath(path, paint);
    }
}
