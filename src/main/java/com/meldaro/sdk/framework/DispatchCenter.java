package com.meldaro.sdk.framework;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Process-wide event bus keyed by full event name; each name maps to a set of handlers, so
 * registering the same handler twice for one name keeps a single entry.
 */
public class DispatchCenter {

    private static final DispatchCenter instance = new DispatchCenter();

    private final Map<String, Set<IDispatchEvent>> events = new ConcurrentHashMap<>();

    /**
     * 获取单例实例
     */
    public static DispatchCenter getInstance() {
        return instance;
    }

    /**
     * 注册事件
     *
     * @param eventName  事件名称
     * @param dispatchEvent  事件处理器
     */
    public synchronized void register(String eventName, IDispatchEvent dispatchEvent) {
        // computeIfAbsent makes creating the set atomic, so two threads registering the first
        // handler for a name share one set and neither add is lost.
        events.computeIfAbsent(eventName, k -> new CopyOnWriteArraySet<>()).add(dispatchEvent);
    }

    /**
     * 注册事件（重载方法，支持分离参数）
     *
     * @param eventPrefix 事件前缀
     * @param eventName   事件名称
     * @param dispatchEvent   事件处理器
     */
    public void register(String eventPrefix, String eventName, IDispatchEvent dispatchEvent) {
        // Builds names as "prefix.name", e.g. "AdvertisingProxy" and "OnBannerImpression" give
        // "AdvertisingProxy.OnBannerImpression"; trigger must use the same joining to reach these
        // handlers.
        String fullEventName = eventPrefix + "." + eventName;
        register(fullEventName, dispatchEvent);
    }

    /**
     * 注销事件
     *
     * @param eventName  事件名称
     * @param dispatchEvent  事件处理器
     */
    public synchronized void unregister(String eventName, IDispatchEvent dispatchEvent) {
        Set<IDispatchEvent> dispatchers = events.get(eventName);
        // Removing a handler that was never registered is a no-op and never drops the entry.
        if (dispatchers != null && dispatchers.remove(dispatchEvent)) {
            // 如果没有订阅者了，移除事件
            if (dispatchers.isEmpty()) {
                // Empty sets are dropped so trigger sees null for names with no handlers.
                events.remove(eventName);
            }
        }
    }

    /**
     * 注销事件（重载方法，支持分离参数）
     *
     * @param eventPrefix 事件前缀
     * @param eventName   事件名称
     * @param dispatchEvent   事件处理器
     */
    public void unregister(String eventPrefix, String eventName, IDispatchEvent dispatchEvent) {
        String fullEventName = eventPrefix + "." + eventName;
        unregister(fullEventName, dispatchEvent);
    }

    /**
     * 触发事件
     *
     * @param eventName  事件名称
     * @param args       传递的参数
     */
    public void trigger(String eventName, String args) {
        Set<IDispatchEvent> dispatchers = events.get(eventName);
        if (dispatchers != null) {
            // CopyOnWriteArraySet iterates a snapshot, so handlers may register or unregister
            // during dispatch without a ConcurrentModificationException; changes apply from the
            // next trigger.
            for (IDispatchEvent dispatchEvent : dispatchers) {
                // Each handler is isolated: an exception in one is logged and the rest still run.
                try {
                    dispatchEvent.event(args);
                } catch (Exception e) {
                    // 记录异常但不影响其他事件处理
                    System.err.println("Error in event handler for event '" + eventName + "': " + e.getMessage());
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 触发事件（重载方法，支持分离参数）
     *
     * @param eventPrefix 事件前缀
     * @param eventName   事件名称
     * @param args        传递的参数
     */
    public void trigger(String eventPrefix, String eventName, String args) {
        String fullEventName = eventPrefix + "." + eventName;
        trigger(fullEventName, args);
    }

}
