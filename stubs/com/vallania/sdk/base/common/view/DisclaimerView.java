// Stand-in for the Vallania SDK's DisclaimerView: shows the disclaimer it is bound with, in the
// icon colour it is given.
package com.vallania.sdk.base.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

public class DisclaimerView extends TextView {
    public String title;
    public String content;
    public int iconColor;

    public DisclaimerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void bind(ViewGroup root, String title, String content, int iconColor) {
        this.title = title;
        this.content = content;
        this.iconColor = iconColor;
        setText(title + "\n" + content);
        setTextColor(iconColor);
    }
}
