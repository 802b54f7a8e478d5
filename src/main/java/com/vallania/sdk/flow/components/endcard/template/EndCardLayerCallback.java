/*
 * Applies the delegate's image results to an EndCard2601Layer by writing its state and views
 * directly. The image state gives the image area a weighted height and shows the image frame, main
 * image and info panel. The no-image state switches to the no-image layout, and both it and
 * onFallback finish the layer. Both state methods leave the views unchanged once the delegate is
 * destroyed.
 */
package com.vallania.sdk.flow.components.endcard.template;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.vallania.sdk.ads.banner.ErrorLog;
import com.vallania.sdk.base.common.logging.VallaniaLog;

public final class EndCardLayerCallback implements TemplateCallback {

    public final EndCard2601Layer layer;

    public EndCardLayerCallback(EndCard2601Layer layer) {
        this.layer = layer;
    }

    @Override
    public void showWithImageState() {
        try {
            if (!layer.delegate.destroyed.get()) {
                layer.state = 0;
                View imageArea = layer.imageArea;
                if (imageArea != null) {
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) imageArea.getLayoutParams();
                    if (layoutParams != null) {
                        // A height of 0 with weight 8 lets the parent LinearLayout size the image
                        // area by its share of the weights.
                        layoutParams.height = 0;
                        layoutParams.weight = 8f;
                        layer.imageArea.setLayoutParams(layoutParams);
                    }
                }
                View imageFrame = layer.imageFrame;
                if (imageFrame != null) {
                    imageFrame.setVisibility(View.VISIBLE);
                }
                ImageView mainImageView = layer.mainImageView;
                if (mainImageView != null) {
                    Bitmap mainImage = layer.delegate.mainImage;
                    if (mainImage != null) {
                        mainImageView.setImageBitmap(mainImage);
                        // The image view is shown only when a decoded bitmap is present.
                        layer.mainImageView.setVisibility(View.VISIBLE);
                    }
                }
                View infoPanel = layer.infoPanel;
                if (infoPanel != null) {
                    infoPanel.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM,
                    ErrorLog.message("    >> [EndCard 2601 Layer] showWithImageState Failed: ", e));
        }
    }

    @Override
    public void showWithoutImage() {
        try {
            if (!layer.delegate.destroyed.get()) {
                layer.state = 2;
                layer.showNoImageLayout();
                View infoPanel = layer.infoPanel;
                if (infoPanel != null) {
                    infoPanel.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {}
        // This call sits outside the try and the destroyed check, so the layer is finished even
        // after destroy or when switching layouts throws.
        layer.finishLayer();
    }

    @Override
    public Context getContext() {
        View rootView = layer.rootView;
        // Null when the layer has no root view; the delegate then blurs without a context.
        return rootView != null ? rootView.getContext() : null;
    }

    @Override
    public void onFallback() {
        layer.finishLayer();
    }

    @Override
    public void setBackgroundImage(Bitmap bitmap) {
        // There is no destroyed check here; the delegate checks the flag before calling.
        if (layer.backgroundView != null) {
            layer.backgroundView.setImageBitmap(bitmap);
            layer.backgroundView.setVisibility(View.VISIBLE);
        }
    }
}
