/*
 * Plain stand-in for the Umeng share SDK's Weibo callback screen (not served): an empty activity.
 */
package com.umeng.socialize.media;

import android.app.Activity;

public class WBShareCallBackActivity extends Activity {
}
