/*
 * Offer wall block that holds up to six native ads, sized three icons across, each slot with an
 * icon, a title and a call-to-action button. setData and appendData take ads from the front of the
 * caller's list, remove them from it, number them from posOffset and report an impression for
 * each. What is left of the list is returned for the next block. createView inflates the layout
 * and binds it, and bindViews fills or hides the six slots only when a data method has set
 * dataChanged. A click maps the slot id to a list index and goes to onAdClick.
 */
package com.duapps.ad;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.duapps.ad.entity.strategy.NativeAd;

import java.util.Iterator;
import java.util.List;

/**
 * 1*6样式的offerWall
 */
public final class OfferWallTopic6View extends BaseOfferWallView implements View.OnClickListener {
    /**
     * Number for the next ad taken; recomputed from posOffset on each setData or appendData.
     */
    private int position = 1;

    /**
     * 构造函数
     *
     * @param context 上下文
     */
    public OfferWallTopic6View(Context context) {
        super(context);
    }

    @Override
    public final void setPosOffset(int posOffset) {
        super.setPosOffset(posOffset);
        // setData numbers its ads from here again on each call.
        position = posOffset;
    }

    @Override
    public final BaseOfferWallView createView() {
        // setData must run first; an empty list is refused instead of inflating empty slots.
        if (data.size() == 0) {
            throw new IllegalArgumentException("The data empty, you should call <setData> before <createView>.");
        }
        LayoutInflater.from(context).inflate(R.layout.duapps_ad_offer_wall_topic_6, this);
        bindViews();
        return this;
    }

    @Override
    public final List<NativeAd> setData(List<NativeAd> res) {
        // Null or empty input throws here, while appendData returns a full block's list as it is.
        if (res == null || res.size() == 0) {
            throw new IllegalArgumentException("You should not pass empty data to this method.");
        }
        dataChanged = true;
        int additional = 6;
        // Held ads are cleared, so this call replaces the block's contents.
        data.clear();
        position = posOffset;
        Iterator<NativeAd> iterator = res.iterator();
        // Takes at most six ads. For example, with posOffset 7 and eight ads passed, the ads are
        // numbered 7 to 12 and removed from res, and res is returned with the last two.
        while (iterator.hasNext() && additional > 0) {
            // Each ad must be a NativeAdWrapper, or the cast below throws ClassCastException; its
            // AdData gets the number that is also sent with the impression.
            NativeAd ad = iterator.next();
            ((NativeAdWrapper) ad).adData.position = position;
            AdReporter.reportImpression(context, new AdClickInfo(((NativeAdWrapper)ad).adData), position);
            data.add(ad);
            // Removal goes through the iterator so the caller's list loses the ads used here; res
            // must support removal.
            iterator.remove();
            additional--;
            position++;
        }
        return res;
    }

    @Override
    public final void bindViews() {
        // Nothing is rebound unless setData or appendData ran since the last bind.
        if (!dataChanged) {
            return;
        }
        dataChanged = false;
        View item1 = findViewById(R.id.item1);
        ImageView iv1 = (ImageView) findViewById(R.id.item1_iv);
        TextView tv1 = (TextView) findViewById(R.id.item1_tv);
        TextView tv_btn1 = (TextView) findViewById(R.id.item1_btn);

        View item2 = findViewById(R.id.item2);
        ImageView iv2 = (ImageView) findViewById(R.id.item2_iv);
        TextView tv2 = (TextView) findViewById(R.id.item2_tv);
        TextView tv_btn2 = (TextView) findViewById(R.id.item2_btn);

        View item3 = findViewById(R.id.item3);
        ImageView iv3 = (ImageView) findViewById(R.id.item3_iv);
        TextView tv3 = (TextView) findViewById(R.id.item3_tv);
        TextView tv_btn3 = (TextView) findViewById(R.id.item3_btn);

        View item4 = findViewById(R.id.item4);
        ImageView iv4 = (ImageView) findViewById(R.id.item4_iv);
        TextView tv4 = (TextView) findViewById(R.id.item4_tv);
        TextView tv_btn4 = (TextView) findViewById(R.id.item4_btn);

        View item5 = findViewById(R.id.item5);
        ImageView iv5 = (ImageView) findViewById(R.id.item5_iv);
        TextView tv5 = (TextView) findViewById(R.id.item5_tv);
        TextView tv_btn5 = (TextView) findViewById(R.id.item5_btn);

        View item6 = findViewById(R.id.item6);
        ImageView iv6 = (ImageView) findViewById(R.id.item6_iv);
        TextView tv6 = (TextView) findViewById(R.id.item6_tv);
        TextView tv_btn6 = (TextView) findViewById(R.id.item6_btn);

        // A slot with an ad is shown and given a listener. A later slot with no ad is hidden, so a
        // smaller set of ads leaves no stale slot to tap.
        if (data.size() > 0) {
            item1.setVisibility(VISIBLE);
            item1.setOnClickListener(this);
            // The icon is sized before its image is loaded.
            setImageViewSize(iv1);
            ImageLoaderManager.getInstance().displayImage(data.get(0).getAdIconUrl(), iv1);
            tv1.setText(data.get(0).getAdTitle());
            tv_btn1.setText(data.get(0).getAdCallToAction());
        }
        if (data.size() >= 2) {
            item2.setVisibility(VISIBLE);
            item2.setOnClickListener(this);
            setImageViewSize(iv2);
            ImageLoaderManager.getInstance().displayImage(data.get(1).getAdIconUrl(), iv2);
            tv2.setText(data.get(1).getAdTitle());
            tv_btn2.setText(data.get(1).getAdCallToAction());
        } else {
            item2.setVisibility(GONE);
        }
        if (data.size() >= 3) {
            item3.setVisibility(VISIBLE);
            item3.setOnClickListener(this);
            setImageViewSize(iv3);
            ImageLoaderManager.getInstance().displayImage(data.get(2).getAdIconUrl(), iv3);
            tv3.setText(data.get(2).getAdTitle());
            tv_btn3.setText(data.get(2).getAdCallToAction());
        } else {
            item3.setVisibility(GONE);
        }
        if (data.size() >= 4) {
            item4.setVisibility(VISIBLE);
            item4.setOnClickListener(this);
            setImageViewSize(iv4);
            ImageLoaderManager.getInstance().displayImage(data.get(3).getAdIconUrl(), iv4);
            tv4.setText(data.get(3).getAdTitle());
            tv_btn4.setText(data.get(3).getAdCallToAction());
        } else {
            item4.setVisibility(GONE);
        }
        if (data.size() >= 5) {
            item5.setVisibility(VISIBLE);
            item5.setOnClickListener(this);
            setImageViewSize(iv5);
            ImageLoaderManager.getInstance().displayImage(data.get(4).getAdIconUrl(), iv5);
            tv5.setText(data.get(4).getAdTitle());
            tv_btn5.setText(data.get(4).getAdCallToAction());
        } else {
            item5.setVisibility(GONE);
        }
        if (data.size() >= 6) {
            item6.setVisibility(VISIBLE);
            item6.setOnClickListener(this);
            setImageViewSize(iv6);
            ImageLoaderManager.getInstance().displayImage(data.get(5).getAdIconUrl(), iv6);
            tv6.setText(data.get(5).getAdTitle());
            tv_btn6.setText(data.get(5).getAdCallToAction());
        } else {
            item6.setVisibility(GONE);
        }
    }

    // 一行3个图标，按屏幕宽度扣除边距后计算正方形边长
    private void setImageViewSize(ImageView imageView) {
      // With no display metrics the icon keeps its layout size.
      DisplayMetrics dm = context.getResources().getDisplayMetrics();
      if (dm == null) {
        return;
      }
      int paddingBorder = AdUtils.dipToPx(context, 2.0F);
      // For example, on a 1080 px screen with padding 16, icon margin 4, a 2 px border and item
      // margin 8, the side is (1080 - 32 - 24 - 12 - 16) / 3 = 332 px.
      int imgWidth = (dm.widthPixels - getResources().getDimensionPixelSize(R.dimen.duapps_ad_offer_wall2_topic_6_padding) * 2
          - getResources().getDimensionPixelSize(R.dimen.duapps_ad_offer_wall2_topic_6_item_icon_margin) * 6
          - paddingBorder * 6 - getResources().getDimensionPixelSize(R.dimen.duapps_ad_offer_wall2_topic_6_item_margin) * 2) / 3;
      // The cast requires the icon's parent to be a LinearLayout.
      LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) imageView.getLayoutParams();
      params.width = imgWidth;
      params.height = imgWidth;
      imageView.setLayoutParams(params);
    }

    @Override
    public final List<NativeAd> appendData(List<NativeAd> res) {
        // A full block hands res back unchanged for the next block.
        if (isFull()) {
            return res;
        }
        dataChanged = true;
        // Only free slots are filled; with 2 ads held, at most 4 more are taken.
        int additional = 6 - data.size();
        Iterator<NativeAd> iterator = res.iterator();
        // Like setData, this computes the number from the offset, so appended ads follow the
        // held ones. For example, offset 7 with 2 ads held numbers the next ad 9.
        position = posOffset + data.size();
        while (iterator.hasNext() && additional > 0) {
        	NativeAd ad = iterator.next();
            ((NativeAdWrapper) ad).adData.position = position;
            AdReporter.reportImpression(context, new AdClickInfo(((NativeAdWrapper)ad).adData), position);
            data.add(ad);
            iterator.remove();
            additional--;
            position++;
        }
        return res;
    }

    @Override
    public final boolean isFull() {
        // Six is the slot count in this layout, matching the cap in setData and appendData.
        return 6 <= data.size();
    }

    @Override
    public final void onClick(View v) {
        // Each slot id maps to its index in data, from item1 to 0 through item6 to 5.
        if (v.getId() == R.id.item1) {
            onAdClick(data.get(0));
        } else if (v.getId() == R.id.item2) {
            onAdClick(data.get(1));
        } else if (v.getId() == R.id.item3) {
            onAdClick(data.get(2));
        } else if (v.getId() == R.id.item4) {
            onAdClick(data.get(3));
        } else if (v.getId() == R.id.item5) {
            onAdClick(data.get(4));
        } else if (v.getId() == R.id.item6) {
            onAdClick(data.get(5));
        }
    }
}
