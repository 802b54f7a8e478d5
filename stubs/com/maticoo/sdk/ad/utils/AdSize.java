// Stand-in for the Maticoo SDK's AdSize (ad service): a width and height asked of an ad.
package com.maticoo.sdk.ad.utils;

public class AdSize {
    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
