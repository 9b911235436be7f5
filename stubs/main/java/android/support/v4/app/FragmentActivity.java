/*
 * Compile-time stand-in for the old support library's FragmentActivity (not served on Maven
 * Central): Glide 3 names it in an overload of Glide.with and tests it with instanceof; the
 * app's activities are androidx ones, so none is one of these.
 */
package android.support.v4.app;

import android.app.Activity;

public class FragmentActivity extends Activity {
}
