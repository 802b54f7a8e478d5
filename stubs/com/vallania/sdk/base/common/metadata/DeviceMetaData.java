// Stand-in for the Vallania SDK's DeviceMetaData: keeps the memory figure it last read.
package com.vallania.sdk.base.common.metadata;

public class DeviceMetaData {
    public volatile long availableMemory;

    public void updateDeviceMemoryInfo() {
        Runtime runtime = Runtime.getRuntime();
        availableMemory = runtime.maxMemory() - runtime.totalMemory() + runtime.freeMemory();
    }
}
