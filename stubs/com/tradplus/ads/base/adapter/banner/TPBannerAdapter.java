// Stand-in for the TradPlus SDK's TPBannerAdapter (ad mediation host): the base of a banner adapter.
package com.tradplus.ads.base.adapter.banner;

import com.tradplus.ads.base.adapter.TPBaseAdapter;

public abstract class TPBannerAdapter extends TPBaseAdapter {
}
