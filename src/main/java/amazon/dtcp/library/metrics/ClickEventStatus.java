package amazon.dtcp.library.metrics;

/**
 * Status codes for CLICK metrics
 *
 */
public enum ClickEventStatus {
    /** Ad click has succeeded. */
    CLICK_SUCCESS,

    /** Ad click has failed. */
    CLICK_FAILURE,

    /** Ad click has been blocked. */
    CLICK_BLOCKED;
}
