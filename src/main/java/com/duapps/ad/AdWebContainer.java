package com.duapps.ad;

import android.content.Context;
import android.webkit.WebView;

/**
 * 展示广告页面的WebView, 视频可全屏播放
 */
public class AdWebContainer extends WebView {

    /**
     * @param context  上下文, 为Activity时才能全屏
     * @param listener 全屏事件监听器
     */
    public AdWebContainer(Context context, FullscreenListener listener) {
        super(context);
        setWebChromeClient(new FullscreenChromeClient(context, this, listener));
    }
}
