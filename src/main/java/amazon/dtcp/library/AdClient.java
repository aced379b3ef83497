package amazon.dtcp.library;

import amazon.dtcp.library.exception.AdLibraryException;
import amazon.dtcp.library.exception.InvalidArgumentException;
import amazon.dtcp.library.metrics.EventLocation;
import amazon.dtcp.library.utils.CursorUtils;
import amazon.dtcp.library.utils.LogUtil;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.Settings;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Client responsible for all the interactions about the meta information of an Ad.
 */
public final class AdClient {
    private static final String TAG = LogUtil.getTag(AdClient.class);
    /**
     * These are the only columns the cursor will hold. A column read in fetchAdUnit must also be
     * listed here, so a new AdUnit field needs its column added too.
     */
    private static final String[] PROJECTION = {AdProviderConstants.AD_ID,
        AdProviderConstants.LOCKSCREEN_VIEW_INTENT_URI, AdProviderConstants.LOCKSCREEN_SWIPE_MESSAGE,
        AdProviderConstants.LOCKSCREEN_LANDSCAPE_SWIPE_MESSAGE, AdProviderConstants.FULLSCREEN_BANNER_URI,
        AdProviderConstants.FULLSCREEN_LANDSCAPE_BANNER_URI, AdProviderConstants.AD_LOCKSCREEN_CTA,
        AdProviderConstants.AD_LOCKSCREEN_LANDSCAPE_CTA};

    /**
     * Holds static helpers only and is never instantiated.
     */
    private AdClient() {
    }

    /**
     * Fetches the ad unit for the current displaying ad or the newly downloaded one.
     *
     * @param aContext
     *            Android application context.
     * @param aNewAd
     *            flag indicating whether the caller is attempting to fetch the
     *            new downloaded ad.
     * @return An instance of AdUnit representing the requested ad.
     * @throws AdLibraryException
     *             Thrown by library for internal error.
     * @throws InvalidArgumentException
     *             Thrown by library when the supplied argument is invalid.
     */
    private static AdUnit fetchAdUnit(Context aContext, boolean aNewAd) throws AdLibraryException,
        InvalidArgumentException {
        // The context is dereferenced just below, so a null one is reported as an argument error
        // instead of a NullPointerException.
        if (aContext == null) {
            throw new InvalidArgumentException("Passed parameters are not valid");
        }

        ContentResolver contentResolver = aContext.getContentResolver();
        if (contentResolver == null) {
            throw new InvalidArgumentException("Not able to obtain valid content resolver from the context.");
        }

        // Create appropriate Uri based on whether the request is for currently
        // displaying Ad or the newly downloaded one.
        Uri baseUri = Uri.parse(AdProviderConstants.DTCP_AUTHORITY);
        // The path segment decides which row the provider answers with: new_ad for the downloaded
        // ad, current_ad for the one on display. For example, a current-ad request ends in
        // /current_ad?EventLocation=LOCK_SCREEN.
        String uriPath = aNewAd ? AdProviderConstants.NEW_AD_PATH : AdProviderConstants.CURRENT_AD_PATH;

        Uri.Builder builder = baseUri.buildUpon().appendPath(uriPath);
        // Every fetch is tagged LOCK_SCREEN, including the new-ad fetch. The landscape location is
        // never sent from here.
        builder.appendQueryParameter(AdLibraryConstants.QUERY_PARAM_EVENT_LOCATION,
            EventLocation.LOCK_SCREEN);
        Uri uri = builder.build();

        Cursor cursor = CursorUtils.queryResolver(contentResolver, uri, PROJECTION, null, null, null, null);

        try {
            // Exactly one row is accepted. Zero rows, several rows or a null cursor all end in the
            // AdLibraryException below.
            if (cursor != null && cursor.getCount() == 1) {
                // The cursor starts before the first row, so it must be moved before any column is
                // read.
                cursor.moveToFirst();

                String adId = CursorUtils.getStringFromCursor(AdProviderConstants.AD_ID, cursor);

                // Only the ad ID is mandatory. Every other column may come back null and is passed
                // on as is.
                if (adId == null) {
                    throw new AdLibraryException("AdID returned is null");
                }

                // Arguments must follow the AdUnit constructor order. The two CTA columns land in
                // lockScreenViewIntentJson and lockScreenLandscapeViewIntentJson.
                return new AdUnit(
                    adId,
                    CursorUtils.getStringFromCursor(AdProviderConstants.LOCKSCREEN_VIEW_INTENT_URI, cursor),
                    CursorUtils.getStringFromCursor(AdProviderConstants.LOCKSCREEN_SWIPE_MESSAGE, cursor),
                    CursorUtils.getStringFromCursor(AdProviderConstants.LOCKSCREEN_LANDSCAPE_SWIPE_MESSAGE,
                        cursor),
                    CursorUtils.getStringFromCursor(AdProviderConstants.FULLSCREEN_BANNER_URI, cursor),
                    CursorUtils
                        .getStringFromCursor(AdProviderConstants.FULLSCREEN_LANDSCAPE_BANNER_URI, cursor),
                    CursorUtils.getStringFromCursor(AdProviderConstants.AD_LOCKSCREEN_CTA, cursor),
                    CursorUtils.getStringFromCursor(AdProviderConstants.AD_LOCKSCREEN_LANDSCAPE_CTA, cursor));
            } else {
                throw new AdLibraryException("Not a valid cursor to return");
            }
        } finally {
            // This runs on every path, including the throws above, so the cursor is handed back
            // even when its row is rejected.
            CursorUtils.safeClose(cursor);
        }
    }

    /**
     * Fetches the ad unit for the current displaying ad.
     *
     * @param aContext
     *            Android application context.
     * @return An instance of AdUnit representing the current displaying ad.
     * @throws AdLibraryException
     *             Thrown by library for internal error.
     * @throws InvalidArgumentException
     *             Thrown by library when the supplied argument is invalid.
     */
    public static AdUnit fetchCurrentAdUnit(Context aContext) throws AdLibraryException,
        InvalidArgumentException {
        return fetchAdUnit(aContext, false);
    }

    /**
     * Fetches the ad unit for the newly downloaded ad.
     *
     * @param aContext
     *            Android application context.
     *
     * @return An instance of AdUnit representing the new ad.
     * @throws AdLibraryException
     *             Thrown by library for internal error.
     * @throws InvalidArgumentException
     *             Thrown by library when the supplied argument is invalid.
     */
    public static AdUnit fetchNewAdUnit(Context aContext) throws AdLibraryException,
        InvalidArgumentException {
        return fetchAdUnit(aContext, true);
    }

    /**
     * Gets the parcel file descriptor for the image file. When it is no longer
     * used, application should call {@link ParcelFileDescriptor#close()}
     * immediately to release the the resource.
     *
     * @param aContext
     *            Android application context.
     * @param aAdUnit
     *            The ad unit representing the ad to fetch from.
     * @param aLandscape
     *            flag indicating whether to fetch landscape image or portrait
     *            image.
     * @return The parcel file descriptor for the image file.
     * @throws Exception
     *             Exceptions thrown include null pointer exception, file not
     *             found exception and AdLibraryException when the image uri is missing.
     */
    public static ParcelFileDescriptor getAdImage(Context aContext, AdUnit aAdUnit, boolean aLandscape)
        throws Exception {
        // Only the URI for the requested orientation must be present; the other may be null.
        // Context and ad unit are used without a check, so null inputs surface as a
        // NullPointerException, as the method doc says.
        if ((!aLandscape && aAdUnit.fullScreenImageUri == null)
            || (aLandscape && aAdUnit.fullScreenLandscapeImageUri == null)) {
            throw new AdLibraryException("Full screen image for the ad unit is null");
        }

        // The file is opened read-only. The caller owns the returned descriptor and must close it.
        return aContext.getContentResolver().openFileDescriptor(
                aLandscape ? Uri.parse(aAdUnit.fullScreenLandscapeImageUri) : Uri
                    .parse(aAdUnit.fullScreenImageUri), "r");
    }

    /**
     * Using the supplied AdUnit, gets the bitmap image for displaying.
     *
     * @param aContext
     *            Android application context.
     * @param aAdUnit
     *            The ad unit representing the ad to fetch from.
     * @param aLandscape
     *            Flag to indicate whether the image should be fetched in
     *            landscape orientation.
     * @return A bitmap image encapsulating the ad banner.
     * @throws FileNotFoundException
     *             Thrown when the image is not found.
     * @throws AdLibraryException
     *             Thrown by library for internal error.
     * @throws InvalidArgumentException
     *             Thrown by library when the supplied argument is invalid.
     */
    private static Bitmap getFullScreenAdImage(Context aContext, AdUnit aAdUnit, boolean aLandscape)
        throws FileNotFoundException, AdLibraryException, InvalidArgumentException {
        // Both arguments are dereferenced below, so null is reported as an argument error.
        if (aContext == null || aAdUnit == null) {
            throw new InvalidArgumentException("Passed parameters are not valid");
        }

        ContentResolver contentResolver = aContext.getContentResolver();
        if (contentResolver == null) {
            throw new InvalidArgumentException("Not able to obtain valid content resolver from the context.");
        }

        // Same orientation rule as getAdImage: a missing URI for the other orientation is allowed.
        if ((!aLandscape && aAdUnit.fullScreenImageUri == null)
            || (aLandscape && aAdUnit.fullScreenLandscapeImageUri == null)) {
            throw new AdLibraryException("Full screen image for the ad unit is null");
        }

        // A FileNotFoundException from the resolver goes straight to the caller.
        InputStream inputStream =
            !aLandscape
                ? contentResolver.openInputStream(Uri.parse(aAdUnit.fullScreenImageUri))
                : contentResolver.openInputStream(Uri.parse(aAdUnit.fullScreenLandscapeImageUri));

        // decodeStream returns null rather than throwing when the data cannot be decoded, so a
        // null result is turned into AdLibraryException. The stream is closed either way.
        // A null stream, which the resolver gives when the provider has just crashed, is not closed.
        Bitmap adBanner = null;
        try (InputStream stream = inputStream) {
            adBanner = BitmapFactory.decodeStream(stream);
        } catch (IOException e) {
            // Only closing throws here, after the bitmap is decoded.
        }
        if (adBanner == null) {
            throw new AdLibraryException("No valid full screen image for the ad unit");
        }

        return adBanner;
    }

    /**
     * Gets the bitmap image for the landscape image based on the supplied
     * AdUnit.
     *
     * @param aContext
     *            Android application context.
     * @param aAdUnit
     *            The ad unit representing the ad to fetch from.
     * @return A bitmap image encapsulating the ad banner.
     * @throws FileNotFoundException
     *             Thrown when the image is not found.
     * @throws AdLibraryException
     *             Thrown by library for internal error.
     * @throws InvalidArgumentException
     *             Thrown by library when the supplied argument is invalid.
     */
    public static Bitmap getLandscapeAdImage(Context aContext, AdUnit aAdUnit) throws FileNotFoundException,
        AdLibraryException, InvalidArgumentException {
        return getFullScreenAdImage(aContext, aAdUnit, true);
    }

    /**
     * Gets the bitmap image for the portrait image based on the supplied
     * AdUnit.
     *
     * @param aContext
     *            Android application context.
     * @param aAdUnit
     *            The ad unit representing the ad to fetch from.
     * @return A bitmap image encapsulating the ad banner.
     * @throws FileNotFoundException
     *             Thrown when the image is not found.
     * @throws AdLibraryException
     *             Thrown by library for internal error.
     * @throws InvalidArgumentException
     *             Thrown by library when the supplied argument is invalid.
     */
    public static Bitmap getPortraitAdImage(Context aContext, AdUnit aAdUnit) throws FileNotFoundException,
        AdLibraryException, InvalidArgumentException {
        return getFullScreenAdImage(aContext, aAdUnit, false);
    }

    /**
     * Check if Kindle DTCP Service is enabled.
     *
     * @param aContext
     *            Android application context
     * @return true if DTCP is enabled, otherwise false.
     */
    public static boolean isDtcpEnabled(Context aContext) {
        // A missing setting reads as 0. Only an explicit 1 counts as enabled; any other value,
        // such as 2, reads as disabled.
        return Settings.Secure.getInt(aContext.getContentResolver(), AdLibraryConstants.FLAG_IS_DTCP_ENABLED, 0) == 1;
    }

    /**
     * Checks if Kindle device is in safe mode.
     *
     * @param aContext
     *            Android application context.
     * @return true if the Kindle is in safe mode, otherwise false.
     */
    public static boolean isSafeModeOn(Context aContext) {
        // getString yields null when the setting is absent. Calling equalsIgnoreCase on the
        // constant keeps that case false without an NPE, and ignores case, so "safemode" also
        // matches.
        String mode = Settings.Secure.getString(aContext.getContentResolver(), AdLibraryConstants.FLAG_IS_SAFEMODE_ENABLED);
        return AdLibraryConstants.IN_SAFEMODE_VALUE.equalsIgnoreCase(mode);
    }
}
