/*
 * Opens the destination of an ad click and reports it, using the volatile clickInProgress flag so
 * that repeat clicks do nothing. openTarget builds a view intent for the url and picks a package
 * for it: the ad's own app for a download ad, else a preferred package, else the first match. When
 * nothing resolves, download ads go to openPlayStore and other ads are only reported.
 * openPlayStore rewrites the url so its id matches the ad's appId and binds the intent to the Play
 * Store app, falling back to openTarget if starting it fails. callback receives the pre-click and
 * finish events, and the synchronized pending flag is cleared by openTarget.
 */
package com.duapps.ad;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import java.util.List;
import java.util.Set;

/**
 * 广告项点击's handler
 */
public abstract class AdClickHandler implements Handler.Callback {
    static final String TAG = "fb";
    /**
     * 点击回调接口
     */
    public DuClickCallback callback;

    /**
     * 此时的展示-点击对应的来源标记
     */
    protected String sourceTag = "";

    /**
     * Stays null when the constructing thread has no Looper, so any use of it must check for null;
     * messages it gets are passed to handleMessage on this object.
     */
    protected Handler handler;
    /**
     * 应用的上下文环境
     */
    Context context;
    // 该ClickHandler是否正在生效
    protected volatile boolean clickInProgress;
    /**
     * Read and written only through the synchronized accessors below, unlike clickInProgress,
     * which is volatile instead.
     */
    private boolean pending;

    /**
     * 实例化
     *
     * @param c 上下文
     */
    AdClickHandler(Context c) {
        context = c;
        // A Handler can only be built on a thread that has a Looper, so on other threads the field
        // is left null rather than the constructor throwing.
        if (Looper.myLooper() != null) {
            handler = new Handler(this);
        }
    }

    /**
     * 在点击操作执行前执行此函数
     */
    protected final void notifyPreClick() {
        if (callback != null) {
            callback.onPreClick();
        }
    }

    /**
     * 在点击完成后执行此函数
     */
    protected final void notifyFinish() {
        if (callback != null) {
            callback.onFinish();
        }
    }

    /**
     * 根据点击内容构造活动对应的intent并执行
     *
     * @param clickInfo 点击信息
     * @param url       要跳转到的url，为空时只上报
     */
    protected final void openClick(AdClickInfo clickInfo, String url) {
        openTarget(clickInfo, url);
    }

    /**
     * 根据点击内容构造活动对应的intent并执行
     *
     * @param clickInfo 点击信息
     * @param url       要跳转到的url，为空时只上报
     */
    protected final void openTarget(AdClickInfo clickInfo, String url) {
        // Only the first call passes while clickInProgress is set; later calls return without
        // tracking, reporting or opening anything until a path below or openPlayStore's fallback
        // clears it.
        if (clickInProgress) {
            return;
        }
        clickInProgress = true;
        AdEventTracker.trackClickStart(context, clickInfo, sourceTag);
        // A null url means report only: the click start is tracked, the report is sent, and the
        // method returns before clearPending runs.
        if (url == null) {
            AdReporter.report(context, "tct", clickInfo);
            return;
        }
        // FLAG_ACTIVITY_NEW_TASK is needed because context may not be an Activity, and Android
        // requires a new task to start an activity from a non-Activity context.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PackageManager pm = null;
        ResolveInfo resolveInfo = null;
        // A failed lookup is only printed; resolveInfo then stays null and the click is handled as
        // if nothing could open the url.
        try {
            pm = context.getPackageManager();
            resolveInfo = pm.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 查不到能处理此intent的activity时, 下载类广告交给google play处理
        if (null != resolveInfo) {
            String installPkg = null;
            List<ResolveInfo> resolveInfoList = pm.queryIntentActivities(intent, PackageManager
                    .MATCH_DEFAULT_ONLY);
            // For each candidate, a download ad whose appId equals the package wins at once;
            // otherwise the package is checked against the preferred list. For example, with
            // candidates [browserA, appX], a download ad for appX and browserA preferred, browserA
            // is chosen before appX is reached.
            for (ResolveInfo i : resolveInfoList) {
                String p = i.activityInfo.packageName;
                if (clickInfo.isDownload() && TextUtils.equals(p, clickInfo.appId)) {
                    installPkg = p;
                    break;
                }
                // The preferred list is fetched again on every pass of the outer loop.
                List<String> preferredPackages = AdUtils.getPreferredPackages(context);

                for (String s : preferredPackages) {
                    if (s.equals(p)) {
                        installPkg = s;
                        break;
                    }
                }

                if (installPkg != null) {
                    break;
                }
            }
            // With no match, the first listed activity's package is used; resolveActivity found a
            // handler above, so this list is taken to be non-empty.
            if (installPkg == null) {
                installPkg = resolveInfoList.get(0).activityInfo.packageName;
            }
            // Setting the package sends the intent straight to the chosen app instead of showing a
            // chooser.
            intent.setPackage(installPkg);
            this.context.startActivity(intent);
            AdReporter.reportSuccess(context, clickInfo);
        } else if (clickInfo.isDownload()) {
            // Cleared first because openPlayStore has the same guard and would otherwise return at
            // once.
            clickInProgress = false;
            openPlayStore(clickInfo, "https://play.google.com/store/apps/details");
        } else {
            AdReporter.report(context, "tct", clickInfo);
        }
        clearPending();
    }

    protected final void openPlayStore(AdClickInfo clickInfo, String playStoreUrl) {
        if (clickInProgress) {
            return;
        }
        clickInProgress = true;
        AdEventTracker.trackClickStart(context, clickInfo, sourceTag);
        String schemeUrl = playStoreUrl;
        Uri schemeUri = Uri.parse(playStoreUrl);
        try {
            String key = "id=";
            String appId = clickInfo.appId;
            Uri uri = Uri.parse(playStoreUrl);
            String id = uri.getQueryParameter("id");
            int idindex = playStoreUrl.indexOf(key);
            //三种情况:
            //1. 不存在id,直接附加
            //2. 存在id, 不匹配, 则替换
            //3. 存在id, 匹配,  什么也不用做
            if (id == null || (TextUtils.isEmpty(id) && idindex <= 0)) {
                //不存在id
                StringBuilder builder = new StringBuilder(playStoreUrl);
                // An empty id counts as absent only if "id=" is not found past the first
                // character; otherwise an empty id falls to the replace branch below.
                Set<String> queryList = uri.getQueryParameterNames();
                if (queryList.size() <= 0) {
                    builder.append("?").append(key).append(appId);
                } else {
                    if (playStoreUrl.endsWith("?")) {
                        builder.append(key).append(appId);
                    } else if (playStoreUrl.endsWith("&")) {
                        builder.append(key).append(appId);
                    } else {
                        builder.append("&").append(key).append(appId);
                    }
                }
                uri = Uri.parse(builder.toString());

            } else if (!TextUtils.isEmpty(appId) && !id.equals(appId)) {
                //存在, 但不匹配
                uri = Uri.parse(playStoreUrl.replaceAll("(" + key + "[^&]*)", key + appId));
            }
            // 将play.google.com地址统一为应用详情页地址
            schemeUrl = uri.toString();
            // A play.google.com link on some other path keeps the text after its first "?" but
            // gets the details path, so it opens the app page.
            if (schemeUrl.startsWith("http://play.google.com") || schemeUrl.startsWith
                    ("https://play.google.com")) {
                if (schemeUrl.contains("?")) {
                    String[] prefixUrl = schemeUrl.split("\\?");
                    if (!prefixUrl[0].endsWith("play.google" +
                            ".com/store/apps/details")) {
                        prefixUrl[0] = "https://play.google.com/store/apps/details";
                        schemeUrl = prefixUrl[0] + "?" + prefixUrl[1];
                    }
                } else {
                    schemeUrl = "https://play.google.com/store/apps/details?id=" + appId;
                }
            }
            // If any step above throws, schemeUri keeps the parse of the unchanged url. The error
            // message and each stack frame are joined with commas and reported.
            schemeUri = Uri.parse(schemeUrl);
        } catch (Exception e) {
            StringBuilder builder = new StringBuilder();
            builder.append(e.getMessage());
            for (StackTraceElement element : e.getStackTrace()) {
                builder.append(",").append(element);
            }

            AdReporter.reportError(context, clickInfo, builder.toString());
        }

        // Both the url as given and the rewritten one are tracked, so the two can be compared.
        AdEventTracker.trackOpenUrl(context, clickInfo, playStoreUrl, schemeUri.toString());

        Intent intent = new Intent(Intent.ACTION_VIEW, schemeUri);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The intent is bound to the Play Store package. If no activity handles it, startActivity
        // throws, and the click falls back to openTarget with the unchanged url.
        intent.setPackage("com.android.vending");
        try {
            context.startActivity(intent);
            // The click is recorded and reported only after startActivity returns without
            // throwing.
            AdClickRecorder.getInstance(context).record(clickInfo);
            AdReporter.report(context, "tctp", clickInfo);
        } catch (Exception ex) {
            // Cleared so that the guard in openTarget lets the fallback through.
            clickInProgress = false;
            openTarget(clickInfo, playStoreUrl);
        }

    }

    /**
     * 检测给定url是否为playstore url
     *
     * @param url 待检测的url
     * @return 是否为playstore url
     */
    public static boolean isPlayStoreUrl(String url) {
        if (url == null || url.trim().length() == 0) {
            return false;
        }
        return url.startsWith("http://market.android.com") ||
                url.startsWith("https://market.android.com") ||
                url.startsWith("https://play.google.com") ||
                url.startsWith("http://play.google.com") ||
                url.startsWith("market://");
    }

    /**
     * 检测此时的点击缓冲是否生效
     *
     * @return 点击缓冲是否生效
     */
    public final synchronized boolean isPending() {
        return pending;
    }

    /**
     * 设置此时的点击状态
     *
     * @param pending 是否设为缓冲
     */
    public final synchronized void setPending(boolean pending) {
        this.pending = pending;
    }

    /**
     * 清除缓冲
     */
    public final synchronized void clearPending() {
        pending = false;
    }

    /**
     * Handles no messages; returning false lets the Handler go on to its own handleMessage.
     */
    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }
}
