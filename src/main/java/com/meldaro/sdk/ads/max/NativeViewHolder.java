/*
 * Keeps references to the views of the current native ad layout and of the shared overlay, and
 * reshapes them from a per-network JSON config. buildAdView fills the view fields on each
 * inflation. applyConfig parses a config once per key and walks its top-level entries. For each
 * entry it resolves the name to a view through findViewByName, then applies visibility, size,
 * gravity, margins and background. It returns the header offset the config declares and records
 * whether the ad should fill the overlay; showAd reads both right after the call.
 */
package com.meldaro.sdk.ads.max;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meldaro.sdk.ads.common.ViewAttributeApplier;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

public final class NativeViewHolder
{
    public  final NativeAdContainer     container;
    public  final ViewAttributeApplier  viewHelper;
    /**
     * Reset to false on every applyConfig call with a non-empty config; it becomes true only if a
     * config entry sets clickFullScreen.
     */
    public  boolean clickFullScreen         = false;

    public NativeViewHolder(NativeAdContainer container)
    {
        this.container = container;
        this.viewHelper = container.viewHelper;
    }

    /**
     * Parsed configs keyed by network name ("admob" or "meta"). The first string parsed for a key
     * stays cached, so a different string passed later under the same key is not re-parsed.
     */
    public  final HashMap<String, JSONObject> configCache = new HashMap<>();
    public  View                         nativeRootContainer;

    public  FrameLayout                  topTitleContainer;
    public  ImageView                    topIconImage;
    public  TextView                     topTitleText;
    public  FrameLayout                  topFullContainer;

    public  FrameLayout                  mediaLayout;
    public  FrameLayout                  mediaViewContainer;
    public  ImageView                    mediaAdIcon;
    public  LinearLayout                 contentLayout;
    public  ImageView                    iconImageView;
    public  TextView                     titleTextView;
    public  FrameLayout                  optionsView;
    public  LinearLayout                 titleLayout;
    public  RelativeLayout               bodyTextLayout;
    public  TextView                     bodyTextView;
    public  TextView                     ctaAdTextView;
    public  FrameLayout                  ctaButtonLayout;
    public  FrameLayout                  ctaButtonRootPoint;
    public  Button                       ctaButton;

    public  FrameLayout                  ctaTitleLayout;
    public  TextView                     ctaTitleText;
    public  LinearLayout                 ctaIconLayer;
    public  ImageView                    ctaTitleIcon;
    public  TextView                     ctaBodyText;

    public  ImageView                    xaStreamerImage;

    public int applyConfig(String key, String config)
    {
        // The result is the topOffHeight of the last entry that has one, or 0 if no entry has one.
        int offsetHeight = 0;
        if ( config != null && !config.isEmpty() ) {
            this.clickFullScreen = false;
            try {
                JSONObject root = null;
                if ( this.configCache.containsKey(key) ) {
                    root = this.configCache.get(key);
                }
                else {
                    // Malformed text makes the constructor throw; nothing is cached and the catch
                    // leaves the offset at 0.
                    root = new JSONObject(config);
                    this.configCache.put(key, root);
                }

                if ( root == null ) return 0;

                Iterator<String> iterator = root.keys();
                while ( iterator.hasNext() ) {
                    // Names unknown to findViewByName give null, but the entry is still read for
                    // topOffHeight and clickFullScreen.
                    String viewId    = iterator.next();
                    View   view      = this.findViewByName(viewId);
                    // If an entry is not a JSON object, this throws and ends the walk; entries
                    // already applied keep their changes, and the offset read so far is returned.
                    JSONObject value = root.getJSONObject(viewId);

                    // Because this is else-if, an entry with topOffHeight has its clickFullScreen
                    // ignored. For example,
                    // {"top_container":{"topOffHeight":120,"clickFullScreen":true}} returns 120
                    // and leaves clickFullScreen false.
                    if ( value.has("topOffHeight")) {
                        offsetHeight = value.getInt("topOffHeight");
                    }
                    else if ( value.has("clickFullScreen")) {
                        this.clickFullScreen = value.getBoolean("clickFullScreen");
                    }

                    ViewAttributeApplier helper = this.viewHelper;
                    if ( view != null && value.has("visibility")) {
                        String viewVisibility = value.getString("visibility");
                        // Visibility strings other than these three leave the view unchanged.
                        switch (viewVisibility) {
                            case "gone": {
                                view.setVisibility(View.GONE);
                                break;
                            }
                            case "visible": {
                                view.setVisibility(View.VISIBLE);
                                break;
                            }
                            case "invisible": {
                                view.setVisibility(View.INVISIBLE);
                                break;
                            }
                        }
                    }

                    // These calls run for every entry, including those whose name resolved to
                    // null.
                    helper.applySize(view,value);
                    ViewAttributeApplier.applyGravity(view,value);
                    helper.applyMargins(view,value);
                    helper.applyBackground(view,value);
                }
            }
            catch (Exception ignore) {
                // keep the offset read before the failure
            }

            // These copies run even after a parse failure. When the header title block or the CTA
            // title block is visible, it mirrors the icon, title and body that the ad network
            // bound into the main views.
            if ( this.topTitleContainer.getVisibility() == View.VISIBLE) {
                this.topIconImage.setImageDrawable(this.iconImageView.getDrawable());
                this.topTitleText.setText(this.titleTextView.getText());
            }

            if ( this.ctaTitleLayout.getVisibility() == View.VISIBLE) {
                this.ctaTitleIcon.setImageDrawable(this.iconImageView.getDrawable());
                this.ctaTitleText.setText(this.titleTextView.getText());
                this.ctaBodyText.setText(this.bodyTextView.getText());
            }

            return offsetHeight;
        }

        // A null or empty config changes nothing, not even clickFullScreen.
        return 0;
    }

    /**
     * Maps config names to the held views. Some names differ from the layout ids or fields:
     * "top_container" gives container.topLayout, "button_close_container" gives closeTouchView,
     * and "top_title_text_view" gives topTitleText. It returns null for unknown names and for
     * views not bound yet.
     */
    public View findViewByName(String name)
    {
        View view = null;
        switch (name) {
            case "native_root_container": {
                view = this.nativeRootContainer;
                break;
            }
            case "top_container": {
                view = this.container.topLayout;
                break;
            }
            case "native_root_layout": {
                view = this.container.rootLayout;
                break;
            }
            case "button_close_container": {
                view = this.container.closeTouchView;
                break;
            }
            case "button_close_view": {
                view = this.container.closeView;
                break;
            }
            case "top_title_container": {
                view = this.topTitleContainer;
                break;
            }
            case "top_icon_image_view": {
                view = this.topIconImage;
                break;
            }
            case "top_title_text_view": {
                view = this.topTitleText;
                break;
            }
            case "top_full_container": {
                view = this.topFullContainer;
                break;
            }
            case "media_view_container": {
                view = this.mediaViewContainer;
                break;
            }
            case "media_ad_icon": {
                view = this.mediaAdIcon;
                break;
            }
            case "icon_image_view": {
                view = this.iconImageView;
                break;
            }
            case "title_text_view": {
                view = this.titleTextView;
                break;
            }
            case "options_view": {
                view = this.optionsView;
                break;
            }
            case "title_layout": {
                view = this.titleLayout;
                break;
            }
            case "body_text_layout": {
                view = this.bodyTextLayout;
                break;
            }
            case "cta_ad_text_view": {
                view = this.ctaAdTextView;
                break;
            }
            case "cta_button_layout": {
                view = this.ctaButtonLayout;
                break;
            }
            case "cta_button_root_point": {
                view = this.ctaButtonRootPoint;
                break;
            }
            case "cta_button": {
                view = this.ctaButton;
                break;
            }
            case "cta_title_layout": {
                view = this.ctaTitleLayout;
                break;
            }
            case "cta_title_text": {
                view = this.ctaTitleText;
                break;
            }
            case "cta_icon_layer": {
                view = this.ctaIconLayer;
                break;
            }
            case "cta_title_icon": {
                view = this.ctaTitleIcon;
                break;
            }
            case "cta_body_text": {
                view = this.ctaBodyText;
                break;
            }
            case "content_layout": {
                view = this.contentLayout;
                break;
            }
            case "media_layout": {
                view = this.mediaLayout;
                break;
            }
            case "xa_inters_streamer_img": {
                view = this.xaStreamerImage;
                break;
            }
        }
        return view;
    }
}
