package com.meldaro.sdk.framework;

/**
 * Handler called by DispatchCenter.trigger with the raw message string.
 */
public interface IDispatchEvent {
    /**
     * 执行事件处理器
     * @param args 传递给事件处理器的参数
     */
    void event(String args);
}
