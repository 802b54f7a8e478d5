/*
 * Holds the data and bitmaps for an end-card layout and drives its image flow. fillViews copies
 * price, saving, sold count, title and call-to-action text into the given views. loadMainImage
 * asks the container callback to download the image, and onImageLoaded decodes it and tells the
 * TemplateCallback, on the main thread, to show the image or no-image state. applyBlurBackground
 * builds a blurred copy in the background for the backdrop. The destroyed flag is shared by these
 * steps: each checks it before touching views, and destroy sets it once and recycles both bitmaps.
 */
package com.vallania.sdk.flow.components.endcard.template;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.vallania.sdk.R;
import com.vallania.sdk.ads.banner.ErrorLog;
import com.vallania.sdk.base.common.LogFormat;
import com.vallania.sdk.base.common.executor.BackgroundJob;
import com.vallania.sdk.base.common.executor.BackgroundWork;
import com.vallania.sdk.base.common.executor.MainThreadExecutor;
import com.vallania.sdk.base.common.logging.VallaniaLog;
import com.vallania.sdk.base.common.util.BitmapUtils;
import com.vallania.sdk.base.common.util.ButtonAnimations;
import com.vallania.sdk.base.network.bean.TemplateData;
import com.vallania.sdk.flow.api.ApiCallConfig;
import com.vallania.sdk.flow.components.BaseFullscreenContainer;
import com.vallania.sdk.flow.components.video.template.TemplatePriceUtils;
import com.vallania.sdk.utils.weight.PriceTextView;

import java.io.File;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public final class EndCard2601Delegate {

    public TemplateData templateData;
    public BaseFullscreenContainer.ContainerCallback callback;
    public Bitmap blurredBackground;
    /**
     * The decoded download. The layer callback reads it to show the image, and destroy recycles
     * it.
     */
    public Bitmap mainImage;
    /**
     * Set once by destroy, and read from the download callback, the blur thread and posted UI
     * tasks, so it is atomic.
     */
    public final AtomicBoolean destroyed = new AtomicBoolean(false);

    public final void fillViews(PriceTextView priceTextView,
                                TextView saveTextView,
                                TextView soldCountTextView,
                                TextView titleTextView,
                                TextView ctaTextView,
                                View rootView) {
        try {
            if (templateData == null) {
                return;
            }

            // Without a root view there is no context for the theme color and strings, so nothing
            // is filled.
            Context context = rootView != null ? rootView.getContext() : null;
            if (context == null) {
                return;
            }

            int themeColor = context.getResources().getColor(R.color.zm_template_theme_color);

            if (priceTextView != null) {
                String currency = templateData.getCurrency();
                if (currency != null) {
                    priceTextView.setSymbol(currency);
                }
                priceTextView.setSymbolSize(14f);
                priceTextView.setSymbolColor(themeColor);

                String price = templateData.getPrice();
                if (price != null) {
                    priceTextView.setPrice(price);
                }
                priceTextView.setPriceColor(themeColor);
                priceTextView.setPriceSize(24f);
                priceTextView.setBold(true);

                priceTextView.requestLayout();
                priceTextView.invalidate();
            }

            if (saveTextView != null) {
                // The saving is derived from price and original price. When it comes back empty,
                // the label is hidden rather than showing a blank amount; otherwise the format
                // string gets the currency, then the amount.
                String saveAmount = TemplatePriceUtils.calculateSaving(templateData.getPrice(), templateData.getOriginalPrice());
                if (!TextUtils.isEmpty(saveAmount) && rootView != null) {
                    String saveText = String.format(
                            rootView.getResources().getString(R.string.vallania_ad_template_save),
                            templateData.getCurrency(),
                            saveAmount);
                    saveTextView.setText(saveText);
                } else {
                    saveTextView.setVisibility(View.GONE);
                }
            }

            if (soldCountTextView != null) {
                String soldCountText = templateData.getSoldCountDisplay();
                if (!TextUtils.isEmpty(soldCountText)) {
                    soldCountTextView.setText(soldCountText);
                } else {
                    soldCountTextView.setVisibility(View.GONE);
                }
            }

            if (titleTextView != null) {
                String title = templateData.getTitle();
                if (title != null) {
                    titleTextView.setText(title);
                }
            }

            if (ctaTextView != null) {
                String ctaText = templateData.getCtaText();
                // A null or empty call-to-action falls back to "View More" before the button
                // animation is applied.
                ctaTextView.setText(TextUtils.isEmpty(ctaText) ? "View More" : ctaText);
                ButtonAnimations.apply(templateData.getButtonAnimationType(), ctaTextView);
            }
        } catch (Throwable e) {
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, LogFormat.message("    >> [EndCard2601Delegate] fillViews Failed: ", e));
        }
    }

    /**
     * The parameter callback is the template's view callback, while this.callback is the container
     * callback that runs the download. Without data, a container callback or an image URL, the
     * no-image state is shown at once on the calling thread.
     */
    public final void loadMainImage(TemplateCallback callback) {
        try {
            if (this.templateData == null || this.callback == null) {
                callback.showWithoutImage();
                return;
            }

            String imageUrl = this.templateData.getImageUrl();
            if (TextUtils.isEmpty(imageUrl)) {
                callback.showWithoutImage();
                return;
            }

            HashMap<String, Object> params = new HashMap<>();
            params.put("file_url", imageUrl);
            // The download is requested through the container's API call, with the image URL under
            // "file_url"; its result comes back to onImageLoaded.
            ApiCallConfig config = new ApiCallConfig("@{Storage.downloadFile()}", true);
            config.params = params;

            this.callback.callApi(config, (s) -> this.onImageLoaded(callback, s));
        } catch (Exception e) {
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, ErrorLog.message("    >> [EndCard2601Delegate] loadMainImage Failed: ", e));
            callback.showWithoutImage();
        }
    }

    public final void onImageLoaded(TemplateCallback callback, Object result) {
        try {
            if (destroyed.get()) {
                return;
            }

            if (result instanceof File && ((File) result).exists()) {
                Bitmap bitmap = BitmapUtils.decodeFile((File) result);
                if (bitmap != null) {
                    // The bitmap is stored before the second check. If destroy runs after this
                    // assignment, destroy recycles the bitmap itself; if destroy ran before it,
                    // the check below recycles it.
                    this.mainImage = bitmap;
                    if (destroyed.get()) {
                        bitmap.recycle();
                        this.mainImage = null;
                        return;
                    }
                    Runnable uiTask = () -> {
                        if (!destroyed.get()) {
                            callback.showWithImageState();
                        }
                    };
                    // The image state is posted to the main thread while the blur starts right
                    // away. The posted task rechecks the flag because destroy may run before the
                    // task does.
                    MainThreadExecutor.INSTANCE.post(uiTask);
                    applyBlurBackground(callback, bitmap);
                    return;
                }
            }

            // Any other result, such as a missing file or a failed decode, falls back to the
            // no-image state on the main thread.
            Runnable uiTask = () -> {
                if (!destroyed.get()) {
                    callback.showWithoutImage();
                }
            };
            MainThreadExecutor.INSTANCE.post(uiTask);
        } catch (Exception e) {
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, ErrorLog.message("    >> [EndCard2601Delegate] loadMainImage callback Failed: ", e));
            Runnable errorTask = () -> {
                if (!destroyed.get()) {
                    callback.showWithoutImage();
                }
            };
            MainThreadExecutor.INSTANCE.post(errorTask);
        }
    }

    public final void applyBlurBackground(TemplateCallback callback, Bitmap bitmap) {
        if (destroyed.get()) {
            return;
        }

        BackgroundWork blurTask = () -> {
            try {
                if (destroyed.get()) {
                    return null;
                }

                Context context = callback.getContext();
                // The blur works on a mutable ARGB_8888 copy, so it never receives the main image
                // bitmap itself.
                Bitmap copy = bitmap.copy(Bitmap.Config.ARGB_8888, true);
                if (copy == null) {
                    return null;
                }

                return context != null ? BitmapUtils.blurWithContext(copy, context) : BitmapUtils.blur(copy);
            } catch (Exception e) {
                VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, ErrorLog.message("    >> [EndCard2601Delegate] applyBlurBackground Failed: ", e));
                return null;
            }
        };

        BackgroundJob blurExecutor = new BackgroundJob(blurTask);
        // If destroy ran during the blur, the new bitmap is recycled here because destroy could
        // not see it. A null blur result ends the layer through onFallback.
        blurExecutor.onResult = (result) -> {
            Bitmap blurred = (Bitmap) result;
            if (destroyed.get()) {
                if (blurred != null && !blurred.isRecycled()) {
                    blurred.recycle();
                }
                return;
            }

            if (blurred != null) {
                this.blurredBackground = blurred;
                callback.setBackgroundImage(blurred);
            } else {
                callback.onFallback();
            }
        };
        blurExecutor.execute();
    }

    public final void destroy() {
        // compareAndSet lets the cleanup run only once, even when destroy is called again or from
        // two threads.
        if (!this.destroyed.compareAndSet(false, true)) {
            return;
        }

        try {
            if (blurredBackground != null && !blurredBackground.isRecycled()) {
                blurredBackground.recycle();
            }
            blurredBackground = null;

            if (mainImage != null && !mainImage.isRecycled()) {
                mainImage.recycle();
            }
            mainImage = null;

            // With the callback and data dropped, later loadMainImage calls go straight to the
            // no-image state.
            callback = null;
            templateData = null;
        } catch (Exception e) {
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, ErrorLog.message("    >> [EndCard2601Delegate] destroy Failed: ", e));
        }
    }
}
