// Stand-in for the Vallania SDK's SettingManager: holds the SDK settings its settings server sends;
// the host side (a test) gives them through config. With nothing given every switch is off.
package com.vallania.sdk.base.common.setting;

import com.vallania.sdk.base.common.setting.model.AdConfig;

public enum SettingManager {
    INSTANCE;

    public volatile AdConfig config = new AdConfig();
}
