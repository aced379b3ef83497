package amazon.dtcp.library.exception;

/**
 * Exception raised when an ad click-through action fails.
 */
public class AdClickThroughActionException extends Exception {

    /**
     * Checked, so a failed click-through must be handled explicitly.
     */
    public AdClickThroughActionException(String aMessage) {
        super(aMessage);
    }
}
