/*
 * Plain stand-in of BubbleSeekBar (com.xw.repo, 3.17–3.20; stubs/, not the library, which does not
 * resolve from Maven Central): the view type and its progress listener interface, which
 * callback.MySeekBarChangeListener implements. No screen of the app uses the widget.
 */
package com.xw.repo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class BubbleSeekBar extends View {

    public interface OnProgressChangedListener {
        void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser);

        void getProgressOnActionUp(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat);

        void getProgressOnFinally(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser);
    }

    public BubbleSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
