// Stand-in for the Vallania SDK's TemplateStyleApplier: applies a style's elements for the
// options' orientation to the views of a root, each found by its key (in views, or by its tag under
// root when views is null), skipping the keys given; answers the element styles applied by key.
package com.vallania.sdk.flow.components.video.template.style;

import android.view.View;

import com.vallania.sdk.flow.components.video.template.style.model.ElementStyle;
import com.vallania.sdk.flow.components.video.template.style.model.TemplateStyle;
import com.vallania.sdk.flow.components.video.template.style.model.TemplateStyleOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TemplateStyleApplier {
    public final List<View> styledViews = new ArrayList<>();

    public HashMap<String, ElementStyle> apply(View root, Map<String, View> views, TemplateStyle style,
                                               TemplateStyleOptions options, Set<String> skipKeys) {
        HashMap<String, ElementStyle> applied = new HashMap<>();
        for (Map.Entry<String, ElementStyle> entry : style.elements(options.orientation).entrySet()) {
            String key = entry.getKey();
            if (skipKeys.contains(key)) {
                continue;
            }
            ElementStyle element = entry.getValue();
            View view = views != null ? views.get(key) : root.findViewWithTag(key);
            if (view != null && element.visible != null) {
                view.setVisibility(element.visible == 0 ? View.GONE : View.VISIBLE);
                styledViews.add(view);
            }
            applied.put(key, element);
        }
        return applied;
    }

    public void clear() {
        styledViews.clear();
    }
}
