package com.duapps.ad.entity.strategy;

/**
 * 可展示的原生广告
 */
public interface NativeAd {
    /**
     * @return 广告图标的url
     */
    String getAdIconUrl();

    /**
     * @return 广告标题
     */
    String getAdTitle();

    /**
     * @return 广告按钮上的文字
     */
    String getAdCallToAction();
}
