/*
 * Looks up trackers by class; EventTracker is the only type it returns, and any other class throws
 * IllegalArgumentException.
 */
package tracking;

/**
 * 按类型取埋点器
 */
public final class Trackers {
    private Trackers() {
    }

    @SuppressWarnings("unchecked")
    public static <T> T get(Class<T> type) {
        if (type == EventTracker.class) {
            return (T) EventTracker.getInstance();
        }
        throw new IllegalArgumentException("No tracker of type " + type.getName());
    }
}
