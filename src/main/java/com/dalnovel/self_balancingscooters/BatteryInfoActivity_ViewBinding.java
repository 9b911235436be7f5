/*
 * Binds BatteryInfoActivity's views for ButterKnife. The constructor finds backImg and the four
 * text views by id in the source view, assigns them to the activity's fields and sends backImg
 * clicks to onViewClicked. unbind clears each field it set, along with the click listener, and
 * throws if it is called a second time.
 */
package com.dalnovel.self_balancingscooters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class BatteryInfoActivity_ViewBinding implements Unbinder {
    private BatteryInfoActivity target;

    private View backImgView;

    public BatteryInfoActivity_ViewBinding(BatteryInfoActivity target) {
        // With no source given, the search starts at the window's decor view.
        this(target, target.getWindow().getDecorView());
    }

    public BatteryInfoActivity_ViewBinding(final BatteryInfoActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws, naming the field and method, if the layout lacks backImg, so a
        // missing id shows up at bind time rather than as a null field later.
        view = Utils.findRequiredView(source, R.id.backImg, "field 'backImg' and method 'onViewClicked'");
        target.backImg = Utils.castView(view, R.id.backImg, "field 'backImg'", ImageView.class);
        backImgView = view;
        // ButterKnife's debouncing listener ignores a second click that arrives before the first
        // one has been handled, then calls onViewClicked.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked();
            }
        });
        target.residualCapacityTv = Utils.findRequiredViewAsType(source, R.id.residualCapacityTv, "field 'residualCapacityTv'", TextView.class);
        target.totalCapacityTv = Utils.findRequiredViewAsType(source, R.id.totalCapacityTv, "field 'totalCapacityTv'", TextView.class);
        target.electricCurrentTv = Utils.findRequiredViewAsType(source, R.id.electricCurrentTv, "field 'electricCurrentTv'", TextView.class);
        target.batteryTemperatureTv = Utils.findRequiredViewAsType(source, R.id.batteryTemperatureTv, "field 'batteryTemperatureTv'", TextView.class);
    }

    @Override
    public void unbind() {
        BatteryInfoActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing target first makes a second unbind throw above instead of clearing the fields
        // again.
        this.target = null;

        target.backImg = null;
        target.residualCapacityTv = null;
        target.totalCapacityTv = null;
        target.electricCurrentTv = null;
        target.batteryTemperatureTv = null;

        backImgView.setOnClickListener(null);
        backImgView = null;
    }
}
