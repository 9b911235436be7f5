/*
 * Small working replacement of android-gif-drawable's GifDrawable (stubs/, not the library):
 * the library's native decoder does not load on a JVM. This one shows the GIF's first frame,
 * decoded by BitmapFactory; it does not animate. Only the members the app calls.
 */
package pl.droidsonroids.gif;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import java.io.IOException;

public class GifDrawable extends BitmapDrawable {

    public GifDrawable(Resources res, int id) throws IOException {
        super(res, decode(res, id));
    }

    private static Bitmap decode(Resources res, int id) throws IOException {
        Bitmap bitmap = BitmapFactory.decodeResource(res, id);
        if (bitmap == null) {
            throw new IOException("Not a decodable image: resource " + id);
        }
        return bitmap;
    }
}
