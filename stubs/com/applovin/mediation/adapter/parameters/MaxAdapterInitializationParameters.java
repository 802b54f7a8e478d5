// Stand-in for AppLovin MAX's adapter API: MaxAdapterInitializationParameters, the parameters of an
// adapter's initialize.
package com.applovin.mediation.adapter.parameters;

public interface MaxAdapterInitializationParameters extends MaxAdapterParameters {
}
