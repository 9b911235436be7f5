package com.dalnovel.self_balancingscooters.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆形色块: a round swatch of one colour, grey until a colour is set.
 */
public class CircleView extends View {

    public CircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        fill(Color.LTGRAY);
    }

    /**
     * 颜色按设备回报的顺序 (g, r, b) 传入
     */
    public void setColor(int g, int r, int b) {
        fill(Color.rgb(r, g, b));
    }

    private void fill(int color) {
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(color);
        setBackground(circle);
    }
}
