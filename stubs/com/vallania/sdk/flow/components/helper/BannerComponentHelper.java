// Stand-in for the Vallania SDK's BannerComponentHelper: keeps a banner's ad in its flow context
// under "banner_ad" and removes it again.
package com.vallania.sdk.flow.components.helper;

import com.vallania.sdk.base.network.AdResponse;
import com.vallania.sdk.flow.context.FlowContext;

public class BannerComponentHelper {
    public static void storeComponents(AdResponse adResponse, FlowContext context) {
        context.put("banner_ad", adResponse);
    }

    public static void clearComponents(FlowContext context, String reason) {
        if (context != null) {
            context.remove("banner_ad");
        }
    }
}
