package amazon.dtcp.library.metrics;

/**
 * Keeps track of the location where the metrics are captured.
 */
public final class EventLocation {
    /** Capture metrics on lock screen. */
    public static final String LOCK_SCREEN = "LOCK_SCREEN";

    /** Capture metrics on lock screen in landscape mode. */
    public static final String LOCK_SCREEN_LANDSCAPE = "LOCK_SCREEN_LANDSCAPE";
}
