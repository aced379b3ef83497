package amazon.dtcp.library.metrics;

/**
 * Event types of the metrics collected.
 */
public enum EventType {
    /**
     * MetricsLogger sends name() as EventType, so renaming a constant changes the logged value.
     */
    AD_PACKAGE,
    AD_REMOVE,
    IMPRESSION_START,
    IMPRESSION_END,
    AD_CLICKED,
    BROWSE_START,
    BROWSE_END;
}
