/*
 * Draws a grey 240° track from 150°, lower left, clockwise to 30°, lower right. Over it goes a
 * blue arc whose sweep is the share of mLimitedValue the current value reaches. Both setters
 * invalidate, so the next frame shows the new values. Sizes are worked out again on every draw
 * from the current width and height.
 */
package com.dalnovel.self_balancingscooters.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 速度仪表盘: a 240° arc whose full scale is the limited value (the speed limit, or 20 while
 * idle), filled up to the current speed.
 */
public class MeasureDashboardView extends View {
    private static final float START_ANGLE = 150;
    private static final float SWEEP_ANGLE = 240;
    private static final int TRACK_COLOR = 0xFFDDDDDD;
    private static final int VALUE_COLOR = 0xFF1DB8FF;

    private final Paint mArcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private int mLimitedValue = 20;
    private float mValue;

    public MeasureDashboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mArcPaint.setStyle(Paint.Style.STROKE);
        mArcPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    /**
     * 满刻度值
     */
    public void setLimitedValue(int limitedValue) {
        mLimitedValue = limitedValue;
        invalidate();
    }

    /**
     * 当前速度
     */
    public void setValue(float value) {
        mValue = value;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The stroke is a fourteenth of the shorter side, and the oval is inset by one stroke so
        // the centred stroke stays inside the view. At 280×280 the stroke is 20 and the oval runs
        // from (10,10) to (270,270).
        float stroke = Math.min(getWidth(), getHeight()) / 14f;
        mArcPaint.setStrokeWidth(stroke);
        float size = Math.min(getWidth(), getHeight()) - stroke;
        float left = (getWidth() - size) / 2f;
        float top = (getHeight() - size) / 2f;
        mOval.set(left, top, left + size, top + size);

        mArcPaint.setColor(TRACK_COLOR);
        canvas.drawArc(mOval, START_ANGLE, SWEEP_ANGLE, false, mArcPaint);
        // A zero or negative limit would make the division meaningless, and a value of 0 or less
        // has nothing to fill, so both leave just the track.
        if (mLimitedValue > 0 && mValue > 0) {
            // Capped at 1 so speeds over the limit fill the whole arc, while a value of 15 against
            // 20 sweeps 180°.
            float fraction = Math.min(1f, mValue / mLimitedValue);
            mArcPaint.setColor(VALUE_COLOR);
            canvas.drawArc(mOval, START_ANGLE, SWEEP_ANGLE * fraction, false, mArcPaint);
        }
    }
}
