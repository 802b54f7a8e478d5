// Stand-in for the Vallania SDK's ApiProviderManager: holds the provider that flow API calls go to.
package com.vallania.sdk.flow.api;

public class ApiProviderManager {
    private static final ApiProviderManager instance = new ApiProviderManager();

    public DatabaseApiProvider apiProvider;

    public static ApiProviderManager getInstance() {
        return instance;
    }
}
