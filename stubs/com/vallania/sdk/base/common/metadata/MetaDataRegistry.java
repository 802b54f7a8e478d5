// Stand-in for the Vallania SDK's MetaDataRegistry: holds the device metadata.
package com.vallania.sdk.base.common.metadata;

public enum MetaDataRegistry {
    INSTANCE;

    public final DeviceMetaData deviceMetaData = new DeviceMetaData();
}
