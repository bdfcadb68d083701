/*
 * Writes the click-start and url-redirect events as single log lines through AdReporter.log,
 * adding the source tag or the from and to urls.
 */
package com.duapps.ad;

import android.content.Context;

/**
 * 点击过程的跟踪, 经{@link AdReporter}写入日志
 */
public final class AdEventTracker {

    private AdEventTracker() {
    }

    public static void trackClickStart(Context context, AdClickInfo info, String sourceTag) {
        AdReporter.log("click", info, "sourceTag=" + sourceTag);
    }

    public static void trackOpenUrl(Context context, AdClickInfo info, String from, String to) {
        AdReporter.log("openUrl", info, "from=" + from, "to=" + to);
    }
}
