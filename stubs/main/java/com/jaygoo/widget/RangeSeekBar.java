/*
 * Small working replacement of the RangeSeekBar widget (com.jaygoo.widget, v1.1.x; stubs/, not the
 * library, which is not served): a single-thumb slider from min to max, snapping to cells steps
 * when cells > 0. Layout attributes app:rsb_min, app:rsb_max, app:rsb_cells (res/values/attrs.xml;
 * defaults 0, 100, 0). A drag reports the value to the listener with isFromUser true; setValue
 * reports it with isFromUser false and, as in the library, throws outside min..max. The whole
 * width is the track: x = width × (value - min) / (max - min). The value, rounded, is also the
 * view's state description, as accessibility reads a slider. Only what the app uses.
 */
package com.jaygoo.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.dalnovel.self_balancingscooters.R;

public class RangeSeekBar extends View {

    public interface OnRangeChangedListener {
        void onRangeChanged(RangeSeekBar view, float min, float max, boolean isFromUser);
    }

    private float min;
    private float max;
    private int cells;
    private float value;
    private OnRangeChangedListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;

    public RangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RangeSeekBar);
        min = a.getFloat(R.styleable.RangeSeekBar_rsb_min, 0);
        max = a.getFloat(R.styleable.RangeSeekBar_rsb_max, 100);
        cells = a.getInt(R.styleable.RangeSeekBar_rsb_cells, 0);
        a.recycle();
        show(min);
    }

    public void setOnRangeChangedListener(OnRangeChangedListener listener) {
        this.listener = listener;
    }

    public float getMin() {
        return min;
    }

    public float getMax() {
        return max;
    }

    /**
     * Takes any pair of bounds, including max at or below min, without a check, unlike the
     * library, whose setRange throws IllegalArgumentException when max is not greater than min.
     * Here the current value is only clamped into the new bounds.
     */
    public void setRange(float min, float max) {
        this.min = min;
        this.max = max;
        show(Math.max(min, Math.min(max, value)));
    }

    public void setCellsCount(int cells) {
        this.cells = cells;
        invalidate();
    }

    public void setValue(float value) {
        if (value < min || value > max) {
            throw new IllegalArgumentException("setValue() value: " + value + " out of range " + min + ".." + max);
        }
        show(value);
        if (listener != null) {
            listener.onRangeChanged(this, value, max, false);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || getWidth() == 0) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                float v = valueAt(event.getX());
                if (v != value) {
                    show(v);
                    if (listener != null) {
                        listener.onRangeChanged(this, value, max, true);
                    }
                }
                return true;
            default:
                return true;
        }
    }

    private void show(float v) {
        value = v;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            setStateDescription(String.valueOf(Math.round(v)));
        }
        invalidate();
    }

    private float valueAt(float x) {
        float fraction = Math.max(0, Math.min(1, x / getWidth()));
        float v = min + fraction * (max - min);
        if (cells > 0) {
            float step = (max - min) / cells;
            v = min + Math.round((v - min) / step) * step;
        }
        return v;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = resolveSize((int) (40 * density), heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = 8 * density;
        float y = getHeight() / 2f;
        float x = max > min ? getWidth() * (value - min) / (max - min) : 0;
        x = Math.max(radius, Math.min(getWidth() - radius, x));
        paint.setStrokeWidth(3 * density);
        paint.setColor(Color.LTGRAY);
        canvas.drawLine(0, y, getWidth(), y, paint);
        paint.setColor(isEnabled() ? 0xFF1DB8FF : Color.GRAY);
        canvas.drawLine(0, y, x, y, paint);
        canvas.drawCircle(x, y, radius, paint);
        paint.setColor(Color.DKGRAY);
        paint.setTextSize(11 * density);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(String.valueOf(Math.round(value)), x, y - radius - 2 * density, paint);
    }
}
