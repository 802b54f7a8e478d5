// Stand-in for PubMatic's POBApplicationInfo: keeps the app's store URL.
package com.pubmatic.sdk.common.models;

import java.net.URL;

public class POBApplicationInfo {
    public URL storeURL;

    public void setStoreURL(URL url) {
        this.storeURL = url;
    }
}
