/*
 * Adapts AdData to NativeAd by reading the title, icon url and button text straight from the
 * wrapped ad on each call, so later changes to the ad show through.
 */
package com.duapps.ad;

import com.duapps.ad.entity.strategy.NativeAd;

/**
 * 将一条{@link AdData}包装为{@link NativeAd}
 */
public class NativeAdWrapper implements NativeAd {
    /**
     * 被包装的广告
     */
    public final AdData adData;

    public NativeAdWrapper(AdData adData) {
        this.adData = adData;
    }

    @Override
    public String getAdIconUrl() {
        return adData.iconUrl;
    }

    @Override
    public String getAdTitle() {
        return adData.title;
    }

    @Override
    public String getAdCallToAction() {
        return adData.callToAction;
    }
}
