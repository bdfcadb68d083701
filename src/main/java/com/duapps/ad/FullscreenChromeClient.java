/*
 * Shows a WebView's fullscreen video view over the host Activity's window and takes it down again.
 * onShowCustomView forces landscape, adds the view to the decor view, and keeps the view and its
 * callback. onHideCustomView reverses this in portrait, then tells the WebView callback and the
 * listener. Both methods do nothing unless the context is an Activity and a host was given.
 */
package com.duapps.ad;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * 处理视频播放时的全屏逻辑
 */
public final class FullscreenChromeClient extends WebChromeClient {
    /**
     * 全屏事件监听器
     */
    private FullscreenListener listener;
    /**
     * 应用的上下文
     */
    private Context context;
    /**
     * 宿主{@link AdWebContainer}
     */
    private AdWebContainer host;
    /**
     * 视频加载中的显示视图
     */
    private View loadingView;
    /**
     * 全屏播放时的视图
     */
    private View customView;
    /**
     * 全屏播放时{@link #customView}的回调
     */
    private CustomViewCallback customViewCallback;

    /**
     * @param context  应用上下文
     * @param host     宿主
     * @param listener 全屏事件监听器
     */
    public FullscreenChromeClient(Context context, AdWebContainer host, FullscreenListener listener) {
        this.listener = listener;
        this.context = context;
        this.host = host;
    }

    @Override
    public final void onShowCustomView(View view, CustomViewCallback callback) {
        // Without an Activity there is no window to add the view to.
        if (!(context instanceof Activity) || host == null) {
            return;
        }
        Activity act = (Activity) context;
        act.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        listener.onFullscreenShow();
        // If a view is already shown, the new one is dismissed at once through its own callback;
        // the orientation change and listener call above have still happened.
        if (customView != null) {
            callback.onCustomViewHidden();
            return;
        }
        // Both the view and its callback are kept for onHideCustomView, and the view covers the
        // whole decor view.
        customView = view;
        customViewCallback = callback;
        ((ViewGroup) act.getWindow().getDecorView()).addView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public final void onHideCustomView() {
        if (customView == null) {
            return;
        }
        // Uses the same check as show, so a view added under an Activity is removed the same way.
        if (!(context instanceof Activity) || host == null) {
            return;
        }
        Activity act = (Activity) context;
        act.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        customView.setVisibility(View.GONE);
        ((ViewGroup) act.getWindow().getDecorView()).removeView(customView);
        // customView is cleared before the callbacks run, so an onShowCustomView they trigger is
        // accepted.
        customView = null;
        customViewCallback.onCustomViewHidden();
        listener.onFullscreenHide();
    }

    @Override
    public final View getVideoLoadingProgressView() {
        if (loadingView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
        }
        return loadingView;
    }

    @Override
    public final void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
    }

    @Override
    public final void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
    }
}
