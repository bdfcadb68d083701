/*
 * Turns ad events into info-level log lines under AdClickHandler.TAG. Each public method passes a
 * fixed or given event name to log, along with any extra key=value text.
 */
package com.duapps.ad;

import android.content.Context;
import android.util.Log;

/**
 * 广告事件的上报. 不连接广告网络的统计服务器: 每个事件写一行Android日志, tag为{@link AdClickHandler#TAG}
 */
public final class AdReporter {

    private AdReporter() {
    }

    public static void report(Context context, String key, AdClickInfo info) {
        log(key, info);
    }

    public static void reportSuccess(Context context, AdClickInfo info) {
        log("success", info);
    }

    public static void reportError(Context context, AdClickInfo info, String error) {
        log("error", info, "error=" + error);
    }

    public static void reportImpression(Context context, AdClickInfo info, int position) {
        log("show", info, "position=" + position);
    }

    /**
     * 写出一个事件: 事件名, 广告的appId和sourceId, 以及其他值
     */
    static void log(String key, AdClickInfo info, String... values) {
        // Example: log("show", info, "position=4") for app4 with a default sourceId gives "show
        // appId=app4 sourceId=0 position=4". The tests match lines by this prefix, so changing the
        // order of the parts breaks them.
        StringBuilder line = new StringBuilder(key)
                .append(" appId=").append(info.appId)
                .append(" sourceId=").append(info.adData.sourceId);
        for (String value : values) {
            line.append(' ').append(value);
        }
        Log.i(AdClickHandler.TAG, line.toString());
    }
}
