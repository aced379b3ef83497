package amazon.dtcp.library;

/**
 * Column names, paths and the authority of the ad provider. fetchAdUnit requests columns by these
 * names, so they must match what the provider returns.
 */
public class AdProviderConstants {
    // Columns of the Ad Provider
    /** Ad ID. */
    public static final String AD_ID = "adId";

    /** Serialized lock screen call to action. */
    public static final String AD_LOCKSCREEN_CTA = "lockScreenSerializedCTA";

    /** Serialized landscape lock screen call to action. */
    public static final String AD_LOCKSCREEN_LANDSCAPE_CTA = "lockScreenLandscapeSerializedCTA";

    // Ad paths
    public static final String CURRENT_AD_PATH = "current_ad";

    // Authority
    public static final String DTCP_AUTHORITY = "content://com.amazon.kindle.dtcp";

    /**
     * Uri to the portrait fullscreen banner, opened whenever landscape is not requested.
     */
    public static final String FULLSCREEN_BANNER_URI = "fullScreenImageUri";

    /** Uri to landscape fullscreen banner. */
    public static final String FULLSCREEN_LANDSCAPE_BANNER_URI = "fullScreenLandscapeImageUri";

    public static final String LOCKSCREEN_LANDSCAPE_SWIPE_MESSAGE = "lockScreenLandscapeUnlockMessage";

    /** Swipe to unlock message. */
    public static final String LOCKSCREEN_SWIPE_MESSAGE = "lockScreenUnlockMessage";

    /**
     * This column is read into AdUnit.lockScreenViewIntentUri.
     */
    public static final String LOCKSCREEN_VIEW_INTENT_URI = "lockScreenViewIntentUri";

    /**
     * Path of the newly downloaded ad, as opposed to CURRENT_AD_PATH for the ad on display.
     */
    public static final String NEW_AD_PATH = "new_ad";

    private AdProviderConstants() {
    }
}
