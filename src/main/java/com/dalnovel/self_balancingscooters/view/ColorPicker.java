/*
 * Paints a horizontal rainbow gradient across the view and turns the finger's x position into a
 * fully saturated, full-brightness colour for the listener. onSizeChanged rebuilds the gradient
 * shader for the new width, and onDraw fills the view with it. onTouchEvent reports colorAt on
 * down, move and up. The reported colour comes from HSV maths rather than from the drawn pixels.
 * It matches the band because the seven HUES sit at hues 0, 60, … 360, evenly spaced just as the
 * gradient places them.
 */
package com.dalnovel.self_balancingscooters.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 取色条: a band of fully saturated hues, red at the left through green (1/3) and blue (2/3)
 * back to red. The colour under the finger is reported while the user drags, as an ARGB int.
 */
public class ColorPicker extends View {

    public interface OnSeekColorListener {
        void onSeekColor(int color);
    }

    private static final int[] HUES = {Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN, Color.BLUE,
            Color.MAGENTA, Color.RED};

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnSeekColorListener mListener;

    public ColorPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSeekColorListener(OnSeekColorListener listener) {
        mListener = listener;
    }

    /**
     * 横向位置对应的颜色, hue = 360 × x / width
     */
    private int colorAt(float x) {
        // The clamp keeps drags past either edge at red, and % 360 turns fraction 1 back into hue
        // 0. For example, x 150 on a 300‑px view gives hue 180, cyan.
        float fraction = Math.max(0, Math.min(1, x / getWidth()));
        return Color.HSVToColor(new float[]{360 * fraction % 360, 1, 1});
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With zero width colorAt would divide by zero, so touches are ignored until the view has
        // been laid out.
        if (getWidth() == 0) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) {
                    // Stops scrolling ancestors from taking over the drag once the finger is down
                    // on the band.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
            // ACTION_DOWN falls through here so that the first touch also reports a colour.
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                if (mListener != null) {
                    mListener.onSeekColor(colorAt(event.getX()));
                }
                return true;
            default:
                // Returning true for the other actions keeps the rest of the gesture coming to
                // this view.
                return true;
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // With null positions the colours are spread evenly from x 0 to w, and CLAMP repeats the
        // end colours outside that span.
        mPaint.setShader(new LinearGradient(0, 0, w, 0, HUES, null, Shader.TileMode.CLAMP));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRect(0, 0, getWidth(), getHeight(), mPaint);
    }
}
