// Stand-in for the Vallania SDK's AdConfig: the SDK settings, the disclaimer switch (1 is on) and
// the seconds an end card waits before showing its close button.
package com.vallania.sdk.base.common.setting.model;

public class AdConfig {
    public int disclaimerSwitch;
    public int endCardCloseDelay;
}
