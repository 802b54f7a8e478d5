// Stand-in for the Vallania SDK's ClickHelper: sets one click listener on several views.
package com.vallania.sdk.flow.components.helper;

import android.view.View;

public class ClickHelper {
    public static void setOnClick(View.OnClickListener listener, View... views) {
        for (View view : views) {
            view.setOnClickListener(listener);
        }
    }
}
