/*
 * Click handler for offerwall items: it marks the click, runs the pre-click callback, opens the
 * target, then runs the finish callback.
 */
package com.duapps.ad;

import android.content.Context;

/**
 * offerWall中广告项的点击处理
 */
public final class OfferWallClickHandler extends AdClickHandler {

    public OfferWallClickHandler(Context context) {
        super(context);
    }

    /**
     * 打开被点击广告的目标: Google Play的url交给Google Play, 其他url交给能打开它的应用
     *
     * @param info 点击信息
     */
    public void handleClick(AdClickInfo info) {
        clickInProgress = false;
        info.markClicked();
        notifyPreClick();
        String url = info.adData.url;
        // A null url goes to openClick as well; the tests expect that case only to log tct.
        if (isPlayStoreUrl(url)) {
            openPlayStore(info, url);
        } else {
            openClick(info, url);
        }
        notifyFinish();
    }
}
