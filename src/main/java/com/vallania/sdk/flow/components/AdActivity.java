package com.vallania.sdk.flow.components;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

/**
 * The activity a fullscreen ad is shown in. Its containers put their layouts in rootLayout.
 */
public class AdActivity extends Activity {

    public FrameLayout rootLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Made before setContentView; rootLayout stays null until onCreate has run.
        rootLayout = new FrameLayout(this);
        setContentView(rootLayout);
    }
}
