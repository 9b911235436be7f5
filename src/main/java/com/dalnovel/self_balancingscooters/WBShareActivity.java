/*
 * An empty subclass of the Umeng Weibo share callback activity; all its behaviour is inherited.
 */
package com.dalnovel.self_balancingscooters;

import com.umeng.socialize.media.WBShareCallBackActivity;

public class WBShareActivity extends WBShareCallBackActivity {
}
