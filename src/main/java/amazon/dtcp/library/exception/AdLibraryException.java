package amazon.dtcp.library.exception;

/**
 * Exception occurred incidentally due some internal logic or critical resources.
 */
public class AdLibraryException extends Exception {

    /**
     * AdClient throws this for provider or image failures, not for bad arguments.
     */
    public AdLibraryException(String aMessage) {
        super(aMessage);
    }
}
