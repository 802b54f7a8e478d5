/*
 * One-method callback that passes a single object of any type.
 */
package com.meldaro.sdk.ads.common;

public interface IActionObject {

    /**
     * 简单消息/事件回调
     */
    void Run(Object obj);

}
