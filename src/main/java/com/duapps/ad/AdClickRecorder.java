/*
 * Saves one JSON record per click in private SharedPreferences under the click's appId, so a later
 * click on the same appId replaces the earlier record. getInstance keeps one instance bound to the
 * application context and rebuilds it only when a different application context is passed. record
 * serializes through AdClickInfo.toJson; if that throws, it logs a warning and stores nothing.
 */
package com.duapps.ad;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import org.json.JSONException;

/**
 * 记录发往Google Play的点击, 以便之后的安装能与点击对应. 每个appId保存一条, 可由{@link AdClickInfo#fromJson}读回
 */
public final class AdClickRecorder {
    static final String PREFS_NAME = "ad_click_records";

    private static AdClickRecorder instance;

    private final Context context;

    private AdClickRecorder(Context context) {
        this.context = context;
    }

    /**
     * @param context 上下文
     * @return 应用的唯一实例
     */
    public static synchronized AdClickRecorder getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app) {
            instance = new AdClickRecorder(app);
        }
        return instance;
    }

    public void record(AdClickInfo info) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        try {
            // apply writes in the background, so a failed disk write is not reported back to the
            // caller.
            prefs.edit().putString(info.appId, AdClickInfo.toJson(info).toString()).apply();
        } catch (JSONException e) {
            Log.w(AdClickHandler.TAG, "record failed", e);
        }
    }
}
