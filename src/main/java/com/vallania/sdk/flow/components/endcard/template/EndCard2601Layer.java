/*
 * Builds the 2601 end-card view tree in code and adds it to the overlay: a full-size background
 * image under a centered vertical column of an image area and a white info panel. The constructor
 * then gives the delegate the ad's template data and the container callback, has it fill the panel
 * views, and starts the main image load with an EndCardLayerCallback wrapping this layer. The
 * background, image frame and image start GONE and the panel INVISIBLE, so they appear only when
 * later calls change them.
 */
package com.vallania.sdk.flow.components.endcard.template;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallania.sdk.R;
import com.vallania.sdk.base.network.AdResponse;
import com.vallania.sdk.flow.components.BaseFullscreenContainer;
import com.vallania.sdk.flow.components.endcard.EndCardListener;
import com.vallania.sdk.flow.components.video.template.style.model.TemplateOrientation;
import com.vallania.sdk.flow.components.video.template.style.model.TemplateStyle;
import com.vallania.sdk.flow.components.video.template.style.model.TemplateStyleOptions;
import com.vallania.sdk.utils.weight.PriceTextView;

/**
 * Template 2601: a product image over a panel of price, saving, sold count, title and CTA, on a
 * blurred copy of the image. Its delegate fills the panel and loads the image, and
 * EndCardLayerCallback brings the outcome back. Style keys are the views' tags. The delegate is
 * destroyed when the layer leaves the window.
 */
public final class EndCard2601Layer extends BaseEndCardTemplate {

    /**
     * Created with the layer; the detach listener below calls its destroy.
     */
    public final EndCard2601Delegate delegate = new EndCard2601Delegate();
    public final FrameLayout rootView;
    public final ImageView backgroundView;
    public final FrameLayout imageArea;
    public final FrameLayout imageFrame;
    public final ImageView mainImageView;
    public final LinearLayout infoPanel;
    public final PriceTextView priceView;
    public final TextView saveView;
    public final TextView soldCountView;
    public final TextView titleView;
    public final TextView ctaView;
    /**
     * 1 while the image loads, then 0 with the image or 2 without it.
     */
    public int state = 1;
    /**
     * Set through setListener after construction; the CTA handler checks it for null, so taps
     * before then do nothing.
     */
    public EndCardListener listener;

    public EndCard2601Layer(boolean clickable, FrameLayout overlay, AdResponse response,
                            BaseFullscreenContainer.ContainerCallback callback) {
        Context context = overlay.getContext();
        int match = ViewGroup.LayoutParams.MATCH_PARENT;
        int wrap = ViewGroup.LayoutParams.WRAP_CONTENT;
        // The theme color is shared by the save text and the CTA background.
        int themeColor = context.getResources().getColor(R.color.zm_template_theme_color);

        rootView = new FrameLayout(context);
        backgroundView = new ImageView(context);
        backgroundView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Starts GONE; finishLayer keeps it GONE and gives the root a flat dark color instead.
        backgroundView.setVisibility(View.GONE);
        backgroundView.setTag("background");
        rootView.addView(backgroundView, new FrameLayout.LayoutParams(match, match));

        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        // Centered children mean that once showNoImageLayout hides the image area, the panel sits
        // in the middle of the screen.
        column.setGravity(Gravity.CENTER);
        rootView.addView(column, new FrameLayout.LayoutParams(match, match));

        imageArea = new FrameLayout(context);
        column.addView(imageArea, new LinearLayout.LayoutParams(match, wrap));
        imageFrame = new FrameLayout(context);
        imageFrame.setVisibility(View.GONE);
        imageArea.addView(imageFrame, new FrameLayout.LayoutParams(match, match));
        mainImageView = new ImageView(context);
        mainImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        mainImageView.setVisibility(View.GONE);
        mainImageView.setTag("image");
        imageFrame.addView(mainImageView, new FrameLayout.LayoutParams(match, match));

        infoPanel = new LinearLayout(context);
        infoPanel.setOrientation(LinearLayout.VERTICAL);
        infoPanel.setGravity(Gravity.CENTER_HORIZONTAL);
        infoPanel.setBackgroundColor(Color.WHITE);
        // INVISIBLE rather than GONE keeps the panel's space in the column while it is hidden.
        infoPanel.setVisibility(View.INVISIBLE);
        column.addView(infoPanel, new LinearLayout.LayoutParams(match, wrap));
        priceView = new PriceTextView(context);
        saveView = new TextView(context);
        saveView.setTextColor(themeColor);
        soldCountView = new TextView(context);
        soldCountView.setTextColor(Color.DKGRAY);
        titleView = new TextView(context);
        titleView.setTextColor(Color.BLACK);
        ctaView = new TextView(context);
        ctaView.setTextColor(Color.WHITE);
        ctaView.setBackgroundColor(themeColor);
        ctaView.setGravity(Gravity.CENTER);
        // Array order is the panel's top-to-bottom order, and keys[i] is the tag, and so the style
        // key, of panelViews[i]; both arrays must keep the same length and order.
        View[] panelViews = {titleView, priceView, saveView, soldCountView, ctaView};
        String[] keys = {"title", "price", "save", "sold_count", "cta"};
        for (int i = 0; i < panelViews.length; i++) {
            panelViews[i].setTag(keys[i]);
            infoPanel.addView(panelViews[i], new LinearLayout.LayoutParams(wrap, wrap));
        }
        // Only the CTA takes taps, and only when the layer is clickable; a tap goes to the
        // listener's onContentClick.
        if (clickable) {
            ctaView.setOnClickListener(v -> {
                if (listener != null) listener.onContentClick();
            });
        }

        rootView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
            }

            // Leaving the window, as when the activity finishes, destroys the delegate.
            @Override
            public void onViewDetachedFromWindow(View v) {
                delegate.destroy();
            }
        });
        // The root joins the overlay before the delegate is driven, so the views it fills already
        // sit in the hierarchy.
        overlay.addView(rootView, new FrameLayout.LayoutParams(match, match));

        // The delegate gets its data and callback first, then fills the views, then starts the
        // image load.
        delegate.templateData = response.getTemplateData();
        delegate.callback = callback;
        delegate.fillViews(priceView, saveView, soldCountView, titleView, ctaView, rootView);
        delegate.loadMainImage(new EndCardLayerCallback(this));
    }

    /**
     * The image area gives its room to the panel.
     */
    public void showNoImageLayout() {
        // Both the frame and its parent go GONE, so the area's wrap-content height drops out of
        // the column.
        imageFrame.setVisibility(View.GONE);
        imageArea.setVisibility(View.GONE);
    }

    /**
     * Ends the layer without a blurred background: a plain backdrop takes its place.
     */
    public void finishLayer() {
        backgroundView.setVisibility(View.GONE);
        rootView.setBackgroundColor(rootView.getResources().getColor(R.color.vallania_end_card_dark));
    }

    @Override
    public View getRootView() {
        return rootView;
    }

    @Override
    public void setListener(EndCardListener listener) {
        this.listener = listener;
    }

    @Override
    public void applyStyle(TemplateStyle style, TemplateOrientation orientation) {
        // The orientation reaches the base's applyTemplateStyle wrapped in TemplateStyleOptions.
        applyTemplateStyle(style, new TemplateStyleOptions(orientation));
    }
}
