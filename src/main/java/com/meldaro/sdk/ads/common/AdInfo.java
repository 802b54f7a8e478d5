/*
 * Mutable record of details about one ad: its type, placement, mediation, creative id, precision,
 * revenue, group index, aspect ratio, waterfall test name, played ad type and bid result. Every
 * field starts with a default, and toString writes them all out on one line.
 */
package com.meldaro.sdk.ads.common;

import com.meldaro.sdk.ads.bidding.AD_BID_RESULT;

public final class AdInfo {
    // 广告类型
    public AD_TYPE adsType = AD_TYPE.None;
    // 广告位名称
    public String placement = "";
    // 平台
    public String mediation = "";
    // 广告创意ID
    public String adCreativeId = "";
    // 精度
    public String precision = "empty";
    // 广告收益
    public double revenue = -1;
    // 组索引
    public int groupIndex = 0;
    // 广告宽高比
    public double adAspectRatio = 0;
    // 策略测试
    public String waterfallTestName = "empty";
    // 播放广告的广告类型
    public AD_TYPE playAdType = AD_TYPE.None;
    //广告竞价
    public AD_BID_RESULT bidResult = AD_BID_RESULT.None;

    @Override
    public String toString() {
        // name() is called on the three enum fields, so none of them may be null; string values
        // are wrapped in single quotes and numbers are printed bare.
        return "Info{" +
                "adsType='" + adsType.name() + '\'' +
                ", placement='" + placement + '\'' +
                ", mediation='" + mediation + '\'' +
                ", adCreativeId='" + adCreativeId + '\'' +
                ", precision='" + precision + '\'' +
                ", revenue=" + revenue +
                ", groupIndex=" + groupIndex +
                ", adAspectRatio=" + adAspectRatio +
                ", waterfallTestName='" + waterfallTestName + '\'' +
                ", playAdType='" + playAdType.name() + '\'' +
                ", bidResult='" + bidResult.name() + '\'' +
                '}';
    }
}
