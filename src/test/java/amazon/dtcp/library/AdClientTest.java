/*
 * Tests AdClient against DtcpProvider registered in Robolectric. putAd writes a row under a path,
 * and image writes a real PNG of the given size to the cache directory and returns its file URI.
 * The tests cover row fetching, image decoding by orientation, stream closing on success and
 * failure, the Settings flags, and rejection of a wrong row count or a null context.
 */
package amazon.dtcp.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import amazon.dtcp.library.exception.AdLibraryException;
import amazon.dtcp.library.exception.InvalidArgumentException;

import android.app.Application;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.Settings;

import dtcp.DtcpProvider;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdClientTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Registered before each test, so each test reads only the rows it wrote itself.
        Robolectric.setupContentProvider(DtcpProvider.class, "com.amazon.kindle.dtcp");
    }

    /**
     * The CTA is always the same, while the ad ID and either image URI may be null;
     * fetchRejectsAnythingButOneRowWithAnAdId writes a row with no ad ID.
     */
    private void putAd(String path, String adId, String portraitUri, String landscapeUri) {
        ContentValues values = new ContentValues();
        values.put(AdProviderConstants.AD_ID, adId);
        values.put(AdProviderConstants.LOCKSCREEN_SWIPE_MESSAGE, "Swipe " + adId);
        values.put(AdProviderConstants.AD_LOCKSCREEN_CTA, "{\"action\":\"view\"}");
        values.put(AdProviderConstants.FULLSCREEN_BANNER_URI, portraitUri);
        values.put(AdProviderConstants.FULLSCREEN_LANDSCAPE_BANNER_URI, landscapeUri);
        app.getContentResolver().insert(Uri.parse(AdProviderConstants.DTCP_AUTHORITY + "/" + path), values);
    }

    /**
     * The file is named after its size, so image(30, 40) and image(40, 30) are separate files, and
     * asking for the same size twice overwrites the file.
     */
    private String image(int width, int height) throws Exception {
        File file = new File(app.getCacheDir(), width + "x" + height + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file).toString();
    }

    @Test
    public void fetchesCurrentAndNewAd() throws Exception {
        // The current row has only a portrait URI and the new row only a landscape URI, so the
        // null landscape on current shows the rows are not mixed.
        putAd(AdProviderConstants.CURRENT_AD_PATH, "current", "file:///p", null);
        putAd(AdProviderConstants.NEW_AD_PATH, "new", null, "file:///l");

        AdUnit current = AdClient.fetchCurrentAdUnit(app);
        assertEquals("current", current.adId);
        assertEquals("Swipe current", current.lockScreenSwipeMessage);
        assertEquals("{\"action\":\"view\"}", current.lockScreenViewIntentJson);
        assertEquals("file:///p", current.fullScreenImageUri);
        assertNull(current.fullScreenLandscapeImageUri);
        assertEquals("new", AdClient.fetchNewAdUnit(app).adId);
    }

    @Test
    public void opensTheAdImage() throws Exception {
        putAd(AdProviderConstants.CURRENT_AD_PATH, "ad", image(30, 40), image(40, 30));
        AdUnit ad = AdClient.fetchCurrentAdUnit(app);

        // Passing true asks for the landscape image; in imageNeedsOnlyTheOrientationAsked, where
        // no landscape URI is stored, the same call throws.
        try (ParcelFileDescriptor fd = AdClient.getAdImage(app, ad, true)) {
            assertTrue(fd.getStatSize() > 0);
        }
        Bitmap portrait = AdClient.getPortraitAdImage(app, ad);
        // 30x40 matches the portrait file and not the 40x30 landscape one, so each getter opens
        // its own URI.
        assertEquals(30, portrait.getWidth());
        assertEquals(40, portrait.getHeight());
        assertEquals(40, AdClient.getLandscapeAdImage(app, ad).getWidth());
    }

    @Test
    public void imageStreamIsClosedWhetherItDecodesOrNot() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(30, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // A content URI is answered by the stream registered below instead of a file, which lets
        // the test see close being called.
        Uri uri = Uri.parse("content://images/banner");
        putAd(AdProviderConstants.CURRENT_AD_PATH, "ad", uri.toString(), null);
        AdUnit ad = AdClient.fetchCurrentAdUnit(app);
        // Runs twice: once with a valid PNG and once with three bytes that cannot decode. The
        // second run throws AdLibraryException, which is ignored, and close must have run in both
        // cases.
        for (byte[] data : new byte[][] {png.toByteArray(), {1, 2, 3}}) {
            // A one-element array lets the anonymous stream record the close.
            boolean[] closed = {false};
            shadowOf(app.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(data) {
                @Override
                public void close() {
                    closed[0] = true;
                }
            });
            try {
                AdClient.getPortraitAdImage(app, ad);
            } catch (AdLibraryException undecodable) {
            }
            assertTrue(closed[0]);
        }
    }

    @Test
    public void readsTheDeviceFlags() {
        // Unset flags read as false.
        assertFalse(AdClient.isDtcpEnabled(app));
        assertFalse(AdClient.isSafeModeOn(app));
        Settings.Secure.putInt(app.getContentResolver(), AdLibraryConstants.FLAG_IS_DTCP_ENABLED, 1);
        Settings.Secure.putString(app.getContentResolver(), AdLibraryConstants.FLAG_IS_SAFEMODE_ENABLED, "safemode");
        assertTrue(AdClient.isDtcpEnabled(app));
        assertTrue(AdClient.isSafeModeOn(app));
        // Only the value 1 counts as enabled; 2 reads as false again.
        Settings.Secure.putInt(app.getContentResolver(), AdLibraryConstants.FLAG_IS_DTCP_ENABLED, 2);
        assertFalse(AdClient.isDtcpEnabled(app));
    }

    @Test
    public void fetchRejectsAnythingButOneRowWithAnAdId() {
        // No row, then a row without an ad ID, then two rows.
        assertThrows(AdLibraryException.class, () -> AdClient.fetchCurrentAdUnit(app));
        // A row under NEW_AD_PATH with no ad ID is rejected. The two rows written next under
        // CURRENT_AD_PATH are rejected together, even though each has an ID.
        putAd(AdProviderConstants.NEW_AD_PATH, null, null, null);
        assertThrows(AdLibraryException.class, () -> AdClient.fetchNewAdUnit(app));
        putAd(AdProviderConstants.CURRENT_AD_PATH, "one", null, null);
        putAd(AdProviderConstants.CURRENT_AD_PATH, "two", null, null);
        assertThrows(AdLibraryException.class, () -> AdClient.fetchCurrentAdUnit(app));
        // A null context fails with InvalidArgumentException before any query is made.
        assertThrows(InvalidArgumentException.class, () -> AdClient.fetchCurrentAdUnit(null));
    }

    @Test
    public void imageNeedsOnlyTheOrientationAsked() throws Exception {
        putAd(AdProviderConstants.CURRENT_AD_PATH, "ad", image(30, 40), null);
        AdUnit ad = AdClient.fetchCurrentAdUnit(app);

        assertEquals(30, AdClient.getPortraitAdImage(app, ad).getWidth());
        // A missing landscape URI throws instead of returning null, while the portrait image still
        // decodes.
        assertThrows(AdLibraryException.class, () -> AdClient.getLandscapeAdImage(app, ad));
        assertThrows(AdLibraryException.class, () -> AdClient.getAdImage(app, ad, true));
        assertThrows(InvalidArgumentException.class, () -> AdClient.getPortraitAdImage(null, ad));
    }
}
