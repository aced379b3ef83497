/*
 * Carries the metadata of one ad as read from a single provider row, with every field final;
 * AdClient.fetchAdUnit rejects only a null adId, and the image methods throw when the chosen image
 * URI is null.
 */
package amazon.dtcp.library;

/**
 * Meta data information of an Ad.
 *
 */
public class AdUnit {

    /**
     * Same value as AdLibraryConstants.UNKNOWN_AD_ID; MetricsLogger asks callers to pass it when
     * no ad unit exists.
     */
    public static final String DUMMY_AD_ID = "-1";

    public final String adId;

    public final String lockScreenViewIntentUri;

    public final String lockScreenSwipeMessage;

    public final String lockScreenLandscapeSwipeMessage;

    public final String fullScreenImageUri;

    public final String fullScreenLandscapeImageUri;

    public final String lockScreenViewIntentJson;

    public final String lockScreenLandscapeViewIntentJson;

    /**
     * Package-private, and AdClient passes the columns in this exact order, so reordering
     * parameters silently swaps fields.
     */
    AdUnit(String aAdId, String aLockScreenViewIntentUri, String aLockScreenSwipeMessage,
        String aLockScreenLandscapeMessage, String aFullScreenImageUri, String aFullScreenLandscapeImageUri,
        String aLockScreenViewIntentJson, String aLockScreenLandscapeViewIntentJson) {
        adId = aAdId;
        lockScreenViewIntentUri = aLockScreenViewIntentUri;
        lockScreenSwipeMessage = aLockScreenSwipeMessage;
        lockScreenLandscapeSwipeMessage = aLockScreenLandscapeMessage;
        fullScreenImageUri = aFullScreenImageUri;
        fullScreenLandscapeImageUri = aFullScreenLandscapeImageUri;
        lockScreenViewIntentJson = aLockScreenViewIntentJson;
        lockScreenLandscapeViewIntentJson = aLockScreenLandscapeViewIntentJson;
    }
}
