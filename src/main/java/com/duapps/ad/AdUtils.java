/*
 * dipToPx scales density-independent pixels by the display density and rounds the result.
 * getPreferredPackages returns the fixed order of apps to try when several apps can open a click
 * url.
 */
package com.duapps.ad;

import android.content.Context;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * 广告相关的工具方法
 */
public final class AdUtils {
    /**
     * 多个应用都能打开点击的url时优先使用的包: 先Google Play, 再常见的浏览器
     */
    private static final List<String> PREFERRED_PACKAGES = Collections.unmodifiableList(Arrays.asList(
            "com.android.vending",
            "com.android.chrome",
            "com.android.browser",
            "com.google.android.browser",
            "org.mozilla.firefox",
            "com.opera.browser",
            "com.UCMobile.intl",
            "com.sec.android.app.sbrowser"));

    private AdUtils() {
    }

    public static int dipToPx(Context context, float dip) {
        // Example: 74 dip at density 3.0 gives Math.round(222.0) = 222.
        return Math.round(dip * context.getResources().getDisplayMetrics().density);
    }

    public static List<String> getPreferredPackages(Context context) {
        return PREFERRED_PACKAGES;
    }
}
