package com.dalnovel.self_balancingscooters.callback;

import com.xw.repo.BubbleSeekBar;

public abstract class MySeekBarChangeListener implements BubbleSeekBar.OnProgressChangedListener {
    private int lastProgress = -1;

    @Override
    public void onProgressChanged(BubbleSeekBar bubbleSeekBar, int i, float v, boolean b) {

    }

    @Override
    public void getProgressOnActionUp(BubbleSeekBar bubbleSeekBar, int i, float v) {
        if (lastProgress != i) {
            lastProgress = i;
            onProgressChange(i);
        }


    }

    @Override
    public void getProgressOnFinally(BubbleSeekBar bubbleSeekBar, int i, float v, boolean b) {

    }


    public abstract void onProgressChange(int Progress);
}
