// Stand-in for AppLovin MAX's MaxAdWaterfallInfo: the waterfall test name an ad was served from.
package com.applovin.mediation;

public class MaxAdWaterfallInfo {
    private final String testName;

    MaxAdWaterfallInfo(String testName) {
        this.testName = testName;
    }

    public String getTestName() {
        return testName;
    }
}
