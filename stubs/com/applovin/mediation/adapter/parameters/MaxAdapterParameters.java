// Stand-in for AppLovin MAX's adapter API: MaxAdapterParameters, what MAX hands an adapter with
// each call: the server parameters and the user's privacy flags.
package com.applovin.mediation.adapter.parameters;

import android.os.Bundle;

public interface MaxAdapterParameters {
    Bundle getServerParameters();

    Boolean hasUserConsent();

    Boolean isDoNotSell();
}
