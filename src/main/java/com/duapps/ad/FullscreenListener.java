/*
 * Callbacks fired when a web video enters or leaves fullscreen.
 */
package com.duapps.ad;

/**
 * 全屏事件监听器
 */
public interface FullscreenListener {
    void onFullscreenShow();

    void onFullscreenHide();
}
