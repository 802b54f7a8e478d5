// Stand-in for the Vallania SDK's DisclaimerPopup: a popup under its anchor showing the
// disclaimer's title and content.
package com.vallania.sdk.base.common.pop;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.vallania.sdk.base.network.bean.BaseDisclaimer;

public class DisclaimerPopup {
    public final BaseDisclaimer disclaimer;
    private PopupWindow window;

    public DisclaimerPopup(BaseDisclaimer disclaimer) {
        this.disclaimer = disclaimer;
    }

    public void show(View anchor) {
        TextView text = new TextView(anchor.getContext());
        text.setText(disclaimer.title + "\n" + disclaimer.content);
        text.setTextColor(Color.BLACK);
        text.setBackgroundColor(Color.WHITE);
        window = new PopupWindow(text, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.showAsDropDown(anchor);
    }

    public boolean isShowing() {
        return window != null && window.isShowing();
    }

    public void dismiss() {
        if (window != null) {
            window.dismiss();
        }
    }
}
