// Stand-in for the Vallania SDK's BaseAdView: the ad's web view, with the end-card listener it is
// handed.
package com.vallania.sdk.base.common.view;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;

import com.vallania.sdk.flow.components.endcard.EndCardWebViewListener;

public class BaseAdView {
    private final WebView webView;
    public EndCardWebViewListener webViewListener;

    public BaseAdView(Context context) {
        webView = new WebView(context);
    }

    public View getAdView() {
        return webView;
    }

    public void setAdWebViewListener(EndCardWebViewListener listener) {
        webViewListener = listener;
    }

    public void destroy() {
        webViewListener = null;
        webView.destroy();
    }
}
