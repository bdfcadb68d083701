/*
 * Base for offerwall layouts that hold a list of NativeAd items. A click on an item is routed to
 * an OfferWallClickHandler built together with the view. Subclasses fill the list through setData
 * or appendData, build their layout in createView and refresh it in bindViews.
 */
package com.duapps.ad;

import android.content.Context;
import android.widget.LinearLayout;

import com.duapps.ad.entity.strategy.NativeAd;

import java.util.ArrayList;
import java.util.List;

/**
 * offerWall样式的基类
 */
public abstract class BaseOfferWallView extends LinearLayout {
    protected final Context context;
    /**
     * 此视图持有的广告
     */
    protected final List<NativeAd> data = new ArrayList<>();
    /**
     * setData或appendData后为true, 由bindViews清除
     */
    protected boolean dataChanged;
    /**
     * 第一个广告的位置编号
     */
    protected int posOffset = 1;

    private final OfferWallClickHandler clickHandler;

    public BaseOfferWallView(Context context) {
        super(context);
        this.context = context;
        clickHandler = new OfferWallClickHandler(context);
    }

    public void setPosOffset(int posOffset) {
        this.posOffset = posOffset;
    }

    public abstract BaseOfferWallView createView();

    public abstract List<NativeAd> setData(List<NativeAd> res);

    public abstract void bindViews();

    public abstract List<NativeAd> appendData(List<NativeAd> res);

    public abstract boolean isFull();

    /**
     * 将被点击的广告交给点击处理
     */
    protected void onAdClick(NativeAd ad) {
        // Every held ad must be a NativeAdWrapper; any other NativeAd implementation makes this
        // cast throw ClassCastException.
        clickHandler.handleClick(new AdClickInfo(((NativeAdWrapper) ad).adData));
    }
}
