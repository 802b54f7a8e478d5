// Stand-in for the Maticoo SDK's InitCallback (ad service): the result of MaticooAds.init.
package com.maticoo.sdk.core;

import com.maticoo.sdk.utils.error.InternalError;

public interface InitCallback {
    void onSuccess();

    void onError(InternalError error);
}
