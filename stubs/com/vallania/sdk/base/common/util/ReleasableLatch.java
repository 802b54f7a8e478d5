// Stand-in for the Vallania SDK's ReleasableLatch: a count-down latch with a released mark.
package com.vallania.sdk.base.common.util;

import java.util.concurrent.CountDownLatch;

public class ReleasableLatch {
    public final CountDownLatch latch;
    public volatile boolean released;

    public ReleasableLatch(int count) {
        latch = new CountDownLatch(count);
    }
}
