/*
 * Holds a copy of an ad's fields for one display or click, together with the AdData they came
 * from. The constructor copies the values once, so later reassignment of AdData fields is not seen
 * here; markClicked and setIndex write to both objects. toJson and fromJson store only the nested
 * AdData under "data", and fromJson rebuilds an info only for the "download" channel.
 */
package com.duapps.ad;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 代表一次广告点击的相关信息
 */
public final class AdClickInfo extends AdBaseInfo {
    /**
     * 点击的广告对应{@link AdData}
     */
    public AdData adData;
    /**
     * 此次点击的时间戳
     */
    public long timestamp;
    private int sourceId;
    /**
     * 是否已被点击
     */
    public boolean clicked;

    public String extraParam;
    int offset;
    public String name;
    public String desc;


    private int priority;
    int groupId;
    String label;
    private final int flags;
    public String appId;
    int adType;
    int width;
    int height;
    boolean installed;
    public int index;
    public int count;
    public int extra;

    AdCampaign campaign;

    /**
     * 实例化此次点击信息
     *
     * @param adData 待统计的广告
     */
    public AdClickInfo(AdData adData) {
        // Delegates with an empty extraParam.
        this(adData, "");
    }

    public AdClickInfo(AdData adData, String extraParam) {
        // A null adData fails here with a NullPointerException, since its fields are read
        // directly.
        super(adData.title, adData.iconUrl, adData.description);
        this.adData = adData;
        timestamp = adData.timestamp;
        sourceId = adData.sourceId;
        appId = adData.appId;
        adType = adData.adType;
        label = adData.label;
        offset = adData.offset;
        name = adData.name;
        desc = adData.desc;
        priority = adData.priority;
        groupId = adData.groupId;
        flags = adData.flags;
        this.extraParam = extraParam;
        width = adData.width;
        height = adData.height;
    }

    /**
     * adType 2 is the only value treated as a download, and AdClickHandler uses this to choose its
     * Play Store route.
     */
    public final boolean isDownload() {
        return adType == 2;
    }

    public final void markClicked() {
        clicked = true;
        adData.clicked = true;
    }

    public final void setIndex(int index) {
        this.index = index;
        this.adData.index = index;
    }

    public static JSONObject toJson(AdClickInfo aci) throws JSONException {
        JSONObject obj = new JSONObject();
        AdData ad = aci.adData;
        // A null adData yields an empty object, which fromJson then rejects because getJSONObject
        // requires "data".
        if (ad != null) {
            obj.put("data", AdData.toJson(ad));
        }
        return obj;
    }

    public static AdClickInfo fromJson(JSONObject o) throws JSONException {
        JSONObject data = o.getJSONObject("data");
        // Any other channel, or none at all, returns null instead of throwing.
        if ("download".equals(data.optString("channel"))) {
            AdData adData = AdData.fromJson(data);
            return new AdClickInfo(adData);
        }
        return null;
    }
}
