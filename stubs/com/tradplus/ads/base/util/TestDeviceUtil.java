// Stand-in for the TradPlus SDK's TestDeviceUtil (ad mediation host): whether the app asked the host
// for test-device mode, through setNeedTestDevice.
package com.tradplus.ads.base.util;

public class TestDeviceUtil {
    private static final TestDeviceUtil instance = new TestDeviceUtil();

    private boolean needTestDevice;

    public static TestDeviceUtil getInstance() {
        return instance;
    }

    public void setNeedTestDevice(boolean needTestDevice) {
        this.needTestDevice = needTestDevice;
    }

    public boolean isNeedTestDevice() {
        return needTestDevice;
    }
}
