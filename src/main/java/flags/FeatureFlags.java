package flags;

public final class FeatureFlags {
    private FeatureFlags() {
    }

    /** Tracking is on in this program. */
    public static boolean isTrackingDisabled() {
        return false;
    }
}
