/*
 * Draws a speed gauge and animates its needle. The dial is a 270-degree arc starting at 135
 * degrees in canvas angles (clockwise from three o'clock), so it opens at the bottom. The filled
 * arc and the needle both follow currentAngle, which runs from 0 to 270. setTargetValue animates
 * currentAngle toward a new value and reset jumps it back to 0; each change calls invalidate so
 * onDraw repaints.
 */
package com.vellatia.wifipoint.wifi.speed;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Speed gauge: a 270-degree dial with a coloured arc and a needle at the current angle.
 */
public class WiFiMeterView extends View {
    private static final float START_ANGLE = 135f;
    private static final float SWEEP_ANGLE = 270f;

    private Paint trackPaint;
    private Paint valuePaint;
    private Paint needlePaint;
    private RectF arcRect = new RectF();
    /**
     * Current sweep in degrees past START_ANGLE; setTargetValue keeps it within 0 to 270 and the
     * animator changes it.
     */
    private float currentAngle = 0f;
    /**
     * At most one animation runs, because each new target or reset cancels the previous one.
     */
    private ValueAnimator animator;

    public WiFiMeterView(Context context) {
        super(context);
        init();
    }

    public WiFiMeterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WiFiMeterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        float density = getResources().getDisplayMetrics().density;
        trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        trackPaint.setStyle(Paint.Style.STROKE);
        // Stroke widths are given in dp and scaled by screen density, e.g. 12 dp at density 2
        // gives 24 px.
        trackPaint.setStrokeWidth(12 * density);
        trackPaint.setColor(Color.rgb(69, 90, 100));

        valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        valuePaint.setStyle(Paint.Style.STROKE);
        valuePaint.setStrokeWidth(12 * density);
        valuePaint.setColor(Color.rgb(79, 195, 247));

        needlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        needlePaint.setStyle(Paint.Style.STROKE);
        needlePaint.setStrokeWidth(4 * density);
        needlePaint.setStrokeCap(Paint.Cap.ROUND);
        needlePaint.setColor(Color.rgb(255, 202, 40));
    }

    public void reset() {
        if (animator != null) {
            animator.cancel();
        }
        currentAngle = 0f;
        invalidate();
    }

    public void setTargetValue(float angle) {
        // The argument is a sweep angle, not a speed. Values are clamped, so 300 becomes 270 and
        // -10 becomes 0.
        float target = Math.max(0f, Math.min(SWEEP_ANGLE, angle));
        if (animator != null) {
            animator.cancel();
        }
        // Starting from currentAngle, not from 0, lets a new target continue smoothly from
        // wherever a cancelled animation stopped.
        animator = ValueAnimator.ofFloat(currentAngle, target);
        animator.setDuration(300);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                currentAngle = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops updates once the view is detached.
        if (animator != null) {
            animator.cancel();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float stroke = trackPaint.getStrokeWidth();
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        // The stroke is centred on the radius, so subtracting a full stroke keeps the arc inside
        // the view: a 200 px square with a 24 px stroke gives radius 76.
        float radius = Math.min(width, height) / 2f - stroke;
        // Nothing is drawn when the view is too small for the stroke.
        if (radius <= 0) {
            return;
        }
        float cx = getPaddingLeft() + width / 2f;
        float cy = getPaddingTop() + height / 2f;
        arcRect.set(cx - radius, cy - radius, cx + radius, cy + radius);
        canvas.drawArc(arcRect, START_ANGLE, SWEEP_ANGLE, false, trackPaint);
        // A zero sweep is skipped so no empty value arc is drawn.
        if (currentAngle > 0) {
            canvas.drawArc(arcRect, START_ANGLE, currentAngle, false, valuePaint);
        }
        // The needle points along START_ANGLE + currentAngle. At currentAngle 135 the angle is 270
        // degrees, with cos 0 and sin -1, so the needle points straight up because canvas y grows
        // downward.
        double rad = Math.toRadians(START_ANGLE + currentAngle);
        // The needle stops 1.5 strokes short of the radius, e.g. 76 - 36 = 40 px with a 24 px
        // stroke.
        float needle = radius - stroke * 1.5f;
        canvas.drawLine(cx, cy, cx + (float) (needle * Math.cos(rad)),
                cy + (float) (needle * Math.sin(rad)), needlePaint);
    }
}
