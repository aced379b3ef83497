package amazon.dtcp.library.metrics;

/**
 * Status codes for IMPRESSION_END metrics
 */
public enum ImpressionEndEventStatus {
    /** Impression has been ended successfully. */
    IMPRESSION_END,

    /** Impression end has failed. */
    IMPRESSION_END_FAILURE;
}
