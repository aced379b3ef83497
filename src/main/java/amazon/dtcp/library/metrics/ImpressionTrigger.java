package amazon.dtcp.library.metrics;

/**
 * Events which triggered an impression start or impression end.
 *
 */
public enum ImpressionTrigger {
    /**
     * Sent by name() as the Trigger extra, so renaming a constant changes the logged value.
     */
    UNKNOWN,

    // User interactions
    SLIDE,
    ROTATION,
    SLEEP,
    PASSWORD_STARTUP,
    USER_MAGNETIC_COVER,
    USER_LOCKSCREEN_CTA,
    USER_LOCKSCREEN_UNLOCK,

    // System interactions
    SYSTEM_USB_CONFIGURED,
    SYSTEM_OTHER,

    // Enrollment change
    ENROLLMENT_CHANGED;
}
