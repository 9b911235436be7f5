/*
 * Works in two steps. The constructor finds nine views by id, stores only the back image on the
 * activity and gives each view a debounced listener. unbind later clears that field, strips all
 * nine listeners and drops its own references. The eight rows exist only as fields of this class,
 * so they are remembered solely to undo their listeners. Because every lookup is required, a
 * layout lacking any of the nine ids stops binding with an exception.
 */
package com.dalnovel.self_balancingscooters;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * Looks up the back button and the rows of SettingActivity and sends every click to
 * onViewClicked(View). unbind undoes this.
 */
public class SettingActivity_ViewBinding implements Unbinder {
    /**
     * Non-null between the constructor and the first unbind; unbind checks it to refuse a second
     * run.
     */
    private SettingActivity target;
    private View backImgView;
    /**
     * Row views held only for unbind; the activity has no fields for them.
     */
    private View deviceInfoLyView;
    private View batteryInfoLyView;
    private View sensorSettingLyView;
    private View rateLimitSettingLyView;
    private View lightModeLyView;
    private View otherSettingLyView;
    private View presetsFunctionLyView;
    private View upgradeFirmwareLyView;

    public SettingActivity_ViewBinding(SettingActivity target) {
        // Searching the decor view means the content view must already be in place when this runs.
        this(target, target.getWindow().getDecorView());
    }

    public SettingActivity_ViewBinding(final SettingActivity target, View source) {
        this.target = target;

        View view;
        // The text names the field and method that required the id and appears only in the
        // exception for a missing view.
        view = Utils.findRequiredView(source, R.id.backImg, "field 'backImg' and method 'onViewClicked'");
        target.backImg = Utils.castView(view, R.id.backImg, "field 'backImg'", ImageView.class);
        backImgView = view;
        // The debounced listener shares one enable state with all such listeners, so a click that
        // lands before the previous click's posted re-enable has run is dropped.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // The clicked view is handed over unchanged because onViewClicked dispatches on
                // its id.
                target.onViewClicked(p0);
            }
        });
        // Rows carry only the method name in the description, since no field is bound for them.
        view = Utils.findRequiredView(source, R.id.deviceInfoLy, "method 'onViewClicked'");
        deviceInfoLyView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.batteryInfoLy, "method 'onViewClicked'");
        batteryInfoLyView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.sensorSettingLy, "method 'onViewClicked'");
        sensorSettingLyView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.rateLimitSettingLy, "method 'onViewClicked'");
        rateLimitSettingLyView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.lightModeLy, "method 'onViewClicked'");
        lightModeLyView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.otherSettingLy, "method 'onViewClicked'");
        otherSettingLyView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.presetsFunctionLy, "method 'onViewClicked'");
        presetsFunctionLyView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.upgradeFirmwareLy, "method 'onViewClicked'");
        upgradeFirmwareLyView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        SettingActivity target = this.target;
        // target became null on the first unbind, so a second call ends here.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // backImg is the only field this class set on the activity, so it is the only one cleared
        // there.
        target.backImg = null;

        // Each listener holds the activity through the captured target, so removing it lets the
        // views stop referencing the activity.
        backImgView.setOnClickListener(null);
        backImgView = null;
        deviceInfoLyView.setOnClickListener(null);
        deviceInfoLyView = null;
        batteryInfoLyView.setOnClickListener(null);
        batteryInfoLyView = null;
        sensorSettingLyView.setOnClickListener(null);
        sensorSettingLyView = null;
        rateLimitSettingLyView.setOnClickListener(null);
        rateLimitSettingLyView = null;
        lightModeLyView.setOnClickListener(null);
        lightModeLyView = null;
        otherSettingLyView.setOnClickListener(null);
        otherSettingLyView = null;
        presetsFunctionLyView.setOnClickListener(null);
        presetsFunctionLyView = null;
        upgradeFirmwareLyView.setOnClickListener(null);
        upgradeFirmwareLyView = null;
    }
}
