package amazon.dtcp.library.metrics;

/**
 * Status codes for IMPRESSION_START metrics
 */
public enum ImpressionStartEventStatus {
    /** Impression has been started successfully. */
    IMPRESSION_START,

    /** Failed to start the impression due to image is missing. */
    IMPRESSION_FAILURE_MISSING_IMAGE,

    /** Failed to start the impression due to image CRC check failed. */
    IMPRESSION_FAILURE_CRC_CHECK,

    /** Failed to start the impression due to internal failure. */
    IMPRESSION_FAILURE,

    /** Impression start has been blocked. */
    IMPRESSION_BLOCKED,

    /** Impression start has been bypassed. */
    IMPRESSION_BYPASSED,
    
    /** Failed to start the impression due to an application failure. */
    IMPRESSION_APP_FAILURE;
}
