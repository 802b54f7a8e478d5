// Stand-in for the Vallania SDK's BackgroundWork: work a BackgroundJob runs, giving its result.
package com.vallania.sdk.base.common.executor;

public interface BackgroundWork {
    Object run();
}
