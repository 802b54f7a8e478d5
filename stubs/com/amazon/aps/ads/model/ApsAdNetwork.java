// Stand-in for Amazon APS's ApsAdNetwork: the mediation networks a bid can be asked for.
package com.amazon.aps.ads.model;

public enum ApsAdNetwork {
    MAX
}
