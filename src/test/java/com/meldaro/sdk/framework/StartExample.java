/*
 * Drives app startup under Robolectric and prints every message logged under Unity's tag. It
 * starts LaunchActivity with the launcher intent, then builds GameActivity from the intent that
 * activity started. It then runs, in turn, a rewarded ad through AdvertisingProxy, an in-app
 * product query through GoogleBilling and a Google login. After each step it idles the main
 * looper, so the work that step posted runs before the next step reads its result.
 */
package com.meldaro.sdk.framework;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.applovin.mediation.MaxAd;
import com.applovin.sdk.AppLovinSdk;
import com.meldaro.sdk.ads.common.AdvertisingProxy;
import com.meldaro.StoreKit.GoogleBilling;
import com.meldaro.login.SDKLoginWrapper;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Method;

/**
 * The start: launches the app as Android's launcher does, follows it to GameActivity, plays one
 * round of Unity's scripts and prints what Unity receives. Run with {@code mvn test -Dtest=StartExample}.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
    @Test
    public void start() throws Exception {
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        // This is the intent LaunchActivity passed to startActivity, so building GameActivity from
        // it hands over whatever component and extras the launch activity set.
        Intent next = shadowOf(launch).getNextStartedActivity();
        System.out.println("Launcher started " + next.getComponent().getClassName());
        GameActivity game = Robolectric.buildActivity(GameActivity.class, next).setup().get();

        game.unityLog("GameActivity is up, country " + game.getCountryZipCode());
        shadowOf(Looper.getMainLooper()).idle();

        AppLovinSdk.Host.countryCode = "US";
        // The ad is queued for reward-unit before initialize, so the readiness check and show
        // further down can find a fill for that unit.
        AppLovinSdk.Host.serve("reward-unit", new MaxAd("AppLovin", 0.012, "creative-1", "exact", "waterfall-A"));
        AdvertisingProxy ads = AdvertisingProxy.getInstance();
        // The config leaves every Amazon id empty, and AppLovinMax is named as the mediation
        // network to initialize with.
        ads.initialize("{\"Amazon_RewardUnitID\":\"\",\"Amazon_InterstitialID\":\"\",\"Amazon_BannerID\":\"\","
                + "\"BannerID\":\"banner-unit\",\"Amazon_AppID\":\"\",\"USER_ID\":\"player-1\",\"SdkKey\":\"sdk-key\"}",
                "AppLovinMax");
        shadowOf(Looper.getMainLooper()).idle();
        ads.setRewardUnitIds("reward-unit");
        shadowOf(Looper.getMainLooper()).idle();
        // Showing only when ready keeps the run from logging a show failure if no fill has arrived
        // yet.
        if (ads.isReadyRewardAd(0)) ads.showRewardAds("start", 0);
        shadowOf(Looper.getMainLooper()).idle();

        // 990000 is the price in micros: 0.99 × 1,000,000, matching the "$0.99" text.
        BillingClient.Host.offer(BillingClient.ProductType.INAPP, "gems_100", "100 Gems", "A bag of 100 gems",
                "$0.99", "USD", 990000);
        GoogleBilling.init();
        GoogleBilling.queryInAppProducts(new String[]{"gems_100"});
        shadowOf(Looper.getMainLooper()).idle();

        // getDeclaredMethod with setAccessible reaches GoogleLogin even though it is not public,
        // so the login can be started directly instead of through Unity.
        Method googleLogin = SDKLoginWrapper.class.getDeclaredMethod("GoogleLogin");
        googleLogin.setAccessible(true);
        googleLogin.invoke(SDKLoginWrapper.getInstance());
        // The login result arrives asynchronously, so the loop polls up to 500 times with 10 ms
        // sleeps (about 5 seconds) until a Unity message starting with "SdkLogin." appears. Each
        // pass idles the main looper so callbacks posted to it can run.
        for (int i = 0; i < 500 && ShadowLog.getLogsForTag(UnityPlayer.TAG).stream()
                .noneMatch(item -> item.msg.startsWith("SdkLogin.")); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // Messages print in the order they were logged.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(UnityPlayer.TAG)) {
            System.out.println("Unity <- " + item.msg);
        }
    }
}
