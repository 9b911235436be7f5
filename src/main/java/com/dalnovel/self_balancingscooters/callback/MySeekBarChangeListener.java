/*
 * Reduces BubbleSeekBar callbacks to one abstract onProgressChange call, fired only when the
 * finger lifts at a progress different from the last one reported; drag and final callbacks do
 * nothing.
 */
package com.dalnovel.self_balancingscooters.callback;

import com.xw.repo.BubbleSeekBar;

public abstract class MySeekBarChangeListener implements BubbleSeekBar.OnProgressChangedListener {
    /**
     * Starts at -1 so that the first release is always reported.
     */
    private int lastProgress = -1;

    @Override
    public void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {

    }

    @Override
    public void getProgressOnActionUp(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat) {
        if (lastProgress != progress) {
            lastProgress = progress;
            onProgressChange(progress);
        }


    }

    @Override
    public void getProgressOnFinally(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {

    }


    public abstract void onProgressChange(int progress);
}
