package com.meldaro.sdk.ads.common;

/**
 * Lifecycle: CreateAd with a unit id first, then LoadAd, check IsReadyAd before ShowAd, and
 * DestroyAd when done.
 */
public interface IAdsController {

    /// <summary>
/// 切换广告单元ID
/// </summary>
    void SwitchAdUnitId(String adUnitId);


    /// <summary>
    /// 用于检测广告是否成功加载并准备好显示。
    /// </summary>
    /// <returns>返回True则代表广告已准备好显示，否则尚未就绪.</returns>
    boolean IsReadyAd();


    /// <summary>
    /// 加载广告
    /// </summary>
    void LoadAd();


    /// <summary>
    /// 显示广告
    /// </summary>
    void ShowAd(String adUnitId, AD_TYPE adsType);


    /// <summary>
    /// 创建广告，可以理解为实例化一个广告对象
    /// </summary>
    void CreateAd(String adUnitId);

    /// <summary>
    /// 隐藏或显示广告
    /// </summary>
    void HideAd(boolean hidden);


    /// <summary>
    /// 销毁所有创建的广告，请注意在广告不再需要显示时调用
    /// </summary>
    void DestroyAd();
}
