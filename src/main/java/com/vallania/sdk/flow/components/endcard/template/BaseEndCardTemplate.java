/*
 * Base for end-card templates that styles a template's root view and remembers each element's
 * applied style by key, so subclasses can ask whether an element should show. Style state lives in
 * the applier and the map until release clears both.
 */
package com.vallania.sdk.flow.components.endcard.template;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.vallania.sdk.base.common.logging.VallaniaLog;
import com.vallania.sdk.flow.components.video.template.style.TemplateStyleApplier;
import com.vallania.sdk.flow.components.video.template.style.model.ElementStyle;
import com.vallania.sdk.flow.components.video.template.style.model.TemplateStyle;
import com.vallania.sdk.flow.components.video.template.style.model.TemplateStyleOptions;

import java.util.Collections;
import java.util.HashMap;

public abstract class BaseEndCardTemplate implements EndCardTemplate {

    public final TemplateStyleApplier styleEngine = new TemplateStyleApplier();
    public final HashMap<String, ElementStyle> appliedStyles = new HashMap<>();

    public final void applyTemplateStyle(@Nullable TemplateStyle style,
                                         @Nullable TemplateStyleOptions options) {
        try {
            View rootView = getRootView();
            if (style == null || rootView == null) {
                return;
            }
            // The applier returns the styles it applied. The map is replaced only after apply
            // returns, so an apply that throws leaves the previous styles in place.
            HashMap<String, ElementStyle> applied = styleEngine.apply(rootView, null, style, options, Collections.emptySet());
            appliedStyles.clear();
            appliedStyles.putAll(applied);
        } catch (Exception e) {
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM,
                    "    >> [" + this.getClass().getSimpleName() + "] applyTemplateStyle Failed: " + e);
        }
    }

    public final void release() {
        try {
            styleEngine.clear();
            appliedStyles.clear();
        } catch (Exception e) {
        }
    }

    /**
     * True unless the key has a style whose visible field is 0. For example, an absent key or
     * visible 1 gives true, and visible 0 gives false.
     */
    public final boolean isStyleEnabled(@NonNull String key) {
        ElementStyle styleData = appliedStyles.get(key);
        return styleData == null || styleData.visible == null || styleData.visible != 0;
    }
}
