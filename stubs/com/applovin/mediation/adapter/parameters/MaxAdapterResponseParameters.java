// Stand-in for AppLovin MAX's adapter API: MaxAdapterResponseParameters, the parameters of a load or
// show, with the network's placement id.
package com.applovin.mediation.adapter.parameters;

public interface MaxAdapterResponseParameters extends MaxAdapterParameters {
    String getThirdPartyAdPlacementId();
}
