// Stand-in for the Vallania SDK's ButtonAnimations: gives a button the animation its type names,
// 0 none, any other a repeating pulse.
package com.vallania.sdk.base.common.util;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

public class ButtonAnimations {
    public static void apply(int type, View view) {
        if (type == 0) {
            view.clearAnimation();
            return;
        }
        ScaleAnimation pulse = new ScaleAnimation(1f, 1.08f, 1f, 1.08f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        pulse.setDuration(600);
        pulse.setRepeatCount(Animation.INFINITE);
        pulse.setRepeatMode(Animation.REVERSE);
        view.startAnimation(pulse);
    }
}
