/*
 * Manages the overlay that native ads are shown in. It is a dimmed frame added to the activity's
 * content view, holding an inner frame for the ad view and a header with countdown text and close
 * controls. The controller calls inflateAdView before building an ad and removeAdViews when the ad
 * closes or fails to display. The countdown fields and the two per-network JSON strings stored
 * here are read and changed by the controller, the countdown timer and the view holder.
 */
package com.meldaro.sdk.ads.max;

import android.app.Activity;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.meldaro.adsbidding.R;
import com.meldaro.sdk.ads.common.ViewAttributeApplier;

public final class NativeAdContainer
{
    /**
     * Shared with NativeViewHolder, which applies configured sizes, margins and backgrounds
     * through it.
     */
    public final ViewAttributeApplier viewHelper;
    public FrameLayout rootLayout;    // 根容器
    public FrameLayout containerLayout;
    public FrameLayout topLayout;     // 头布局根容器
    public FrameLayout closeTouchView;// 关闭触摸区域
    public View closeView;            // 关闭按钮视图
    public TextView countdownText;    // 倒计时文本
    public CountDownTimer countDownTimer;
    /**
     * countdownSeconds is the number shown and decremented on each tick; showAd resets it from
     * defaultCountdown before every display.
     */
    public int countdownSeconds = 3;
    public int defaultCountdown = 3;
    /**
     * When non-empty, a string is handed to NativeViewHolder.applyConfig for the matching network;
     * when null or empty, the default layout is used.
     */
    public String admobConfig;
    public String metaConfig;

    public NativeAdContainer(Activity activity)
    {
        this.viewHelper = new ViewAttributeApplier(activity);
    }

    public void inflateAdView(Activity activity)
    {
        // The overlay is inflated only once, and later calls reuse it.
        if ( this.rootLayout == null ) {
            FrameLayout contentView;
            // If the activity has no content view, nothing is inflated and every view field stays
            // null.
            if ((contentView = activity.findViewById(android.R.id.content)) != null) {

                LayoutInflater inflater = LayoutInflater.from(activity);
                // attachToRoot is false, so the frame gets the content view's layout params but is
                // only added in the UI-thread block below.
                this.rootLayout = (FrameLayout)(inflater.inflate(R.layout.native_ad_view_container, contentView, false));
                this.containerLayout = this.rootLayout.findViewById(R.id.ad_container);

                this.topLayout = this.rootLayout.findViewById(R.id.top_layout);
                this.closeView = this.topLayout.findViewById(R.id.button_close_view);
                this.closeTouchView = this.topLayout.findViewById(R.id.button_close_touch);
                this.countdownText = this.topLayout.findViewById(R.id.text_countdown);

                // The overlay starts GONE and is clickable and focusable, so touches on the dimmed
                // area are consumed by it instead of reaching the views beneath.
                activity.runOnUiThread(() -> {
                    this.rootLayout.setClickable(true);
                    this.rootLayout.setFocusable(true);
                    this.rootLayout.setBackgroundColor(0x80000000);
                    this.rootLayout.setVisibility(View.GONE);

                    contentView.addView(this.rootLayout);
                });
            }
        }
    }

    public void removeAdViews(Activity activity)
    {
        // The timer is cancelled first so that its onFinish cannot reveal the close area after the
        // ad is gone.
        if ( this.countDownTimer != null ) {
            this.countDownTimer.cancel();
            this.countDownTimer = null;
        }
        // containerLayout is null until inflation has succeeded, so a call before that only stops
        // the timer.
        if ( this.containerLayout != null ) {
            activity.runOnUiThread(() -> {
                this.containerLayout.removeAllViews();
                this.rootLayout.setVisibility(View.GONE);
            });
        }
    }
}
