package com.duapps.ad;

/**
 * 点击回调接口
 */
public interface DuClickCallback {
    /**
     * 点击操作执行前
     */
    void onPreClick();

    /**
     * 点击操作完成后
     */
    void onFinish();
}
