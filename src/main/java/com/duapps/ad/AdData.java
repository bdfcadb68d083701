/*
 * Holds one ad's display, tracking and click fields and converts them to and from a flat JSON
 * object whose keys match the field names. toJson and fromJson must list the same keys, because a
 * field missing from either side is lost on a round trip; the click-info test compares the full
 * JSON before and after.
 */
package com.duapps.ad;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一条广告的数据
 */
public class AdData {
    public String title;
    public String iconUrl;
    public String description;
    public long timestamp;
    public int sourceId;
    public String appId;
    /**
     * 广告类型, 2为下载类广告
     */
    public int adType;
    public String label;
    public int offset;
    public String name;
    public String desc;
    public int priority;
    public int groupId;
    public int flags;
    public int width;
    public int height;
    /**
     * Set once the ad is clicked; the click tests expect it true after handleClick, and also in
     * the record read back from preferences.
     */
    public boolean clicked;
    public int index;
    /**
     * 在offerWall中的位置
     */
    public int position;
    /**
     * 广告的渠道, 如"download"
     */
    public String channel;
    /**
     * 点击时跳转的url
     */
    public String url;
    /**
     * 广告按钮上的文字
     */
    public String callToAction;

    /**
     * A null string field leaves its key out, because JSONObject.put with a null value removes the
     * mapping; fromJson then reads that missing key back as null.
     */
    public static JSONObject toJson(AdData ad) throws JSONException {
        JSONObject o = new JSONObject();
        o.put("title", ad.title);
        o.put("iconUrl", ad.iconUrl);
        o.put("description", ad.description);
        o.put("timestamp", ad.timestamp);
        o.put("sourceId", ad.sourceId);
        o.put("appId", ad.appId);
        o.put("adType", ad.adType);
        o.put("label", ad.label);
        o.put("offset", ad.offset);
        o.put("name", ad.name);
        o.put("desc", ad.desc);
        o.put("priority", ad.priority);
        o.put("groupId", ad.groupId);
        o.put("flags", ad.flags);
        o.put("width", ad.width);
        o.put("height", ad.height);
        o.put("clicked", ad.clicked);
        o.put("index", ad.index);
        o.put("position", ad.position);
        o.put("channel", ad.channel);
        o.put("url", ad.url);
        o.put("callToAction", ad.callToAction);
        return o;
    }

    /**
     * Missing keys fall back to null for strings, 0 for numbers and false for clicked, so an empty
     * object gives an ad with every field at its default. For example, {"adType":2} gives adType
     * 2, url null and position 0.
     */
    public static AdData fromJson(JSONObject o) {
        AdData ad = new AdData();
        ad.title = o.optString("title", null);
        ad.iconUrl = o.optString("iconUrl", null);
        ad.description = o.optString("description", null);
        ad.timestamp = o.optLong("timestamp");
        ad.sourceId = o.optInt("sourceId");
        ad.appId = o.optString("appId", null);
        ad.adType = o.optInt("adType");
        ad.label = o.optString("label", null);
        ad.offset = o.optInt("offset");
        ad.name = o.optString("name", null);
        ad.desc = o.optString("desc", null);
        ad.priority = o.optInt("priority");
        ad.groupId = o.optInt("groupId");
        ad.flags = o.optInt("flags");
        ad.width = o.optInt("width");
        ad.height = o.optInt("height");
        ad.clicked = o.optBoolean("clicked");
        ad.index = o.optInt("index");
        ad.position = o.optInt("position");
        ad.channel = o.optString("channel", null);
        ad.url = o.optString("url", null);
        ad.callToAction = o.optString("callToAction", null);
        return ad;
    }
}
