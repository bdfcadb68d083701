package com.duapps.ad;

import org.robolectric.shadows.ShadowLog;

/**
 * Ads and log lookups shared by the tests.
 */
final class TestAds {
    private TestAds() {
    }

    static AdData ad(String appId, String url) {
        AdData ad = new AdData();
        ad.appId = appId;
        ad.title = "title " + appId;
        ad.callToAction = "get " + appId;
        ad.url = url;
        return ad;
    }

    /** Whether a line written under AdClickHandler.TAG starts with the given text. */
    static boolean logged(String start) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(AdClickHandler.TAG)) {
            if (item.msg.startsWith(start)) {
                return true;
            }
        }
        return false;
    }
}
