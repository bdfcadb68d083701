package com.duapps.ad;

/**
 * 广告所属的推广活动; 只有{@link AdClickInfo#campaign}引用它
 */
public class AdCampaign {
}
