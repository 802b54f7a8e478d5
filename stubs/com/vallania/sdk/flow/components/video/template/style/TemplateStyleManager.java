// Stand-in for the Vallania SDK's TemplateStyleManager: keeps the style URL of each template
// style it is asked to preload.
package com.vallania.sdk.flow.components.video.template.style;

import java.util.HashMap;
import java.util.Map;

public class TemplateStyleManager {
    public static final TemplateStyleManager shared = new TemplateStyleManager();

    public final Map<String, String> styleUrls = new HashMap<>();

    public synchronized void preloadStyle(String styleId, String styleUrl) {
        styleUrls.put(styleId, styleUrl);
    }
}
