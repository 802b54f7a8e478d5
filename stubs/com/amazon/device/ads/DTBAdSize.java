// Stand-in for Amazon DTB's (APS) DTBAdSize and DTBVideo: a size to bid on for a slot.
package com.amazon.device.ads;

public class DTBAdSize {
    public final int width;
    public final int height;
    public final String slotUUID;

    public DTBAdSize(int width, int height, String slotUUID) {
        this.width = width;
        this.height = height;
        this.slotUUID = slotUUID;
    }

    public static class DTBVideo extends DTBAdSize {
        public DTBVideo(int width, int height, String slotUUID) {
            super(width, height, slotUUID);
        }
    }
}
