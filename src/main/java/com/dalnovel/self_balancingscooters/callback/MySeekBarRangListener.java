package com.dalnovel.self_balancingscooters.callback;

import com.jaygoo.widget.RangeSeekBar;

public abstract class MySeekBarRangListener implements RangeSeekBar.OnRangeChangedListener {
    // no value sent yet, so the first one the user picks is sent, 0 as well
    int lastValue = Integer.MIN_VALUE;

    @Override
    public void onRangeChanged(RangeSeekBar view, float min, float max, boolean isFromUser) {

        if (isFromUser && lastValue != (int) min) {
            lastValue = (int) min;
            onRangChange((int) min);
        }

    }

    public abstract void onRangChange(int value);
}
