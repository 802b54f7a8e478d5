// Stand-in for the Vallania SDK's TemplatePriceUtils: the saving of a price under its original
// price, or null when there is none or a price is not a number.
package com.vallania.sdk.flow.components.video.template;

import java.math.BigDecimal;

public class TemplatePriceUtils {
    public static String calculateSaving(String price, String originalPrice) {
        if (price == null || originalPrice == null) {
            return null;
        }
        try {
            BigDecimal saving = new BigDecimal(originalPrice).subtract(new BigDecimal(price));
            return saving.signum() > 0 ? saving.toPlainString() : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
