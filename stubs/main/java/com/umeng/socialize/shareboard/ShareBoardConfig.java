/*
 * Plain stand-in for the Umeng share SDK (not served): the share board's look. No board is shown
 * (ShareAction.open picks the first platform), so the look is not kept.
 */
package com.umeng.socialize.shareboard;

public class ShareBoardConfig {
    public ShareBoardConfig setIndicatorVisibility(boolean visibility) {
        return this;
    }
}
