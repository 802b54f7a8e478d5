package com.vallania.sdk.flow.components.endcard.template;

import android.widget.FrameLayout;

import com.vallania.sdk.base.network.AdResponse;
import com.vallania.sdk.flow.components.BaseFullscreenContainer;
import com.vallania.sdk.flow.context.SceneContext;

/**
 * Builds the template that the ad names for its first or second end card. Template 2601 is the one
 * drawn natively; any other id gets no template.
 */
public final class EndCardTemplateFactory {

    private EndCardTemplateFactory() {
    }

    public static BaseEndCardTemplate create(boolean clickable, int endCardIndex, int ort, AdResponse response,
                                             FrameLayout overlay, BaseFullscreenContainer.ContainerCallback callback,
                                             SceneContext sceneContext) {
        // Index 1 picks end card 1; any other index, including 0, picks end card 2.
        int templateId = endCardIndex == 1 ? response.getEndcard1Id() : response.getEndcard2Id();
        // Any other template id returns null, so callers must handle null. ort and sceneContext
        // are not used.
        if (templateId != EndCardTemplateIds.TEMPLATE_2601) {
            return null;
        }
        return new EndCard2601Layer(clickable, overlay, response, callback);
    }
}
