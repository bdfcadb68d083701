/*
 * Holds an ad's title, icon url and description in public fields set by the constructor.
 */
package com.duapps.ad;

/**
 * 广告的基本展示信息
 */
public class AdBaseInfo {
    public String title;
    public String iconUrl;
    public String description;

    public AdBaseInfo(String title, String iconUrl, String description) {
        this.title = title;
        this.iconUrl = iconUrl;
        this.description = description;
    }
}
