package service;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The app's one service registry: modules register an implementation under its interface, callers look it up.
 */
public final class ServiceLocator {
    private static final ServiceLocator INSTANCE = new ServiceLocator();

    private final Map<Class<?>, Object> services = new ConcurrentHashMap<>();

    private ServiceLocator() {
    }

    public static ServiceLocator getInstance() {
        return INSTANCE;
    }

    public <T> void register(Class<T> type, T service) {
        services.put(type, service);
    }

    /** The registered implementation, or null when none is. */
    public <T> T getService(Class<T> type) {
        return type.cast(services.get(type));
    }
}
