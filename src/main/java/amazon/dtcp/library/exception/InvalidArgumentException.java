package amazon.dtcp.library.exception;

/**
 * Generic exception when a supplied argument is invalid.
 */
public class InvalidArgumentException extends Exception {

    /**
     * Thrown for null arguments or a context without a content resolver.
     */
    public InvalidArgumentException(String aMessage) {
        super(aMessage);
    }
}
