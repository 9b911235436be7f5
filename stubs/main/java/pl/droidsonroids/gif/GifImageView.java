/*
 * Small working replacement of android-gif-drawable's GifImageView (stubs/, not the library):
 * a plain ImageView that shows the GifDrawable set on it. Only what the app uses.
 */
package pl.droidsonroids.gif;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GifImageView extends ImageView {

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
