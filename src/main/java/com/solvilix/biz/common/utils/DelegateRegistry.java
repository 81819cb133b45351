package com.solvilix.biz.common.utils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The app's delegates for library hooks, one per delegate class.
 */
public final class DelegateRegistry {
    private static final Map<Class<?>, Object> DELEGATES = new ConcurrentHashMap<>();

    private DelegateRegistry() {
    }

    public static void register(Object delegate) {
        DELEGATES.put(delegate.getClass(), delegate);
    }
}
