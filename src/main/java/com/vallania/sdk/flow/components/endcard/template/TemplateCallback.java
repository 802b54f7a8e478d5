package com.vallania.sdk.flow.components.endcard.template;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Where a template delegate brings the outcome of its image load: the image shown, no image, the
 * blurred background, or its fallback when the blur fails.
 */
public interface TemplateCallback {

    void showWithImageState();

    void showWithoutImage();

    Context getContext();

    /**
     * Called in place of setBackgroundImage when the blurred background fails.
     */
    void onFallback();

    void setBackgroundImage(Bitmap bitmap);
}
