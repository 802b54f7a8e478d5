package com.vallania.sdk.flow.components.endcard.template;

import java.util.Collections;
import java.util.Set;

/**
 * Ids of the end-card templates.
 */
public final class EndCardTemplateIds {

    /**
     * The only id EndCardTemplateFactory builds a template for.
     */
    public static final int TEMPLATE_2601 = 2601;

    /**
     * Templates whose end card shows no disclaimer.
     */
    public static final Set<Integer> disclaimerExcludedIds = Collections.emptySet();

    private EndCardTemplateIds() {
    }
}
