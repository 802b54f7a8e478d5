package com.meldaro.sdk.ads.max;

import android.os.CountDownTimer;
import android.view.View;

/**
 * Ticks once per second and updates the container's countdown text. When it finishes, the close
 * touch area is shown in place of the text.
 */
public final class NativeCountdownTimer extends CountDownTimer
{
    public final NativeAdContainer container;

    public NativeCountdownTimer(NativeAdContainer container,long timeout) {
        super(timeout, 1000); // 1秒间隔
        this.container = container;
    }

    @Override
    public void onTick(long millisLeft) {
        // The first tick comes at once, so the text shows the seconds left before this tick's
        // decrement: 3 shows "3s", then "2s" and "1s" a second apart.
        String countdownString = this.container.countdownSeconds + "s";
        this.container.countdownText.setText(countdownString);
        this.container.countdownSeconds -= 1;
    }

    @Override
    public void onFinish() {
        this.container.countdownText.setVisibility(View.GONE);
        this.container.closeTouchView.setVisibility(View.VISIBLE);
    }
}
