// Stand-in for AppsFlyer's MediationNetwork: the mediation platforms this app reports revenue
// from; Unity passes one as its ordinal.
package com.appsflyer.adrevenue.adnetworks.generic;

public enum MediationNetwork {
    applovinmax,
    tradplus
}
