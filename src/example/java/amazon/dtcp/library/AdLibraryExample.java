/*
 * Drives the ad library end to end inside Robolectric. It registers DtcpProvider, writes two ad
 * rows through the content resolver, and reads them back with AdClient. It then decodes the
 * portrait image, sends one impression metric, and turns the stored call-to-action JSON into an
 * Intent. The target SDK must be lowered before any metric is sent, because the
 * LegacyCallerContextImpl shadow checks it on every service start. putAd is the only writer, and
 * every later step reads what it wrote.
 */
package amazon.dtcp.library;

import static org.robolectric.Shadows.shadowOf;

import amazon.dtcp.library.metrics.EventLocation;
import amazon.dtcp.library.metrics.ImpressionStartEventStatus;
import amazon.dtcp.library.metrics.ImpressionTrigger;
import amazon.dtcp.library.metrics.MetricsLogger;
import amazon.dtcp.library.utils.CtaUtil;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import dtcp.DtcpProvider;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * An app that calls the ad library, with the DTCP provider stand-in registered as the host would
 * have the DTCP service's provider.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LegacyCallerContextImpl.class)
public class AdLibraryExample {

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // With a target of 20, LegacyCallerContextImpl skips its check, so the implicit intent
        // that logImpressionStart starts is let through instead of being refused.
        app.getApplicationInfo().targetSdkVersion = 20;
        // The provider must be registered before putAd runs, since the inserts reach whatever
        // provider answers that authority.
        Robolectric.setupContentProvider(DtcpProvider.class, "com.amazon.kindle.dtcp");

        File image = new File(app.getCacheDir(), "banner.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            // A real 600x1024 PNG is written so getPortraitAdImage has decodable bytes; the
            // printed portrait size should read 600x1024.
            Bitmap.createBitmap(600, 1024, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        String cta = "{\"action\": \"android.intent.action.VIEW\", \"contentURI\": \"https://store.example/item/B0001\","
            + " \"params\": {\"ref\": \"lockscreen\", \"campaign\": {\"id\": \"42\"}}}";
        // Both rows share one image file and one CTA, so only adId and the path tell the two
        // fetched units apart.
        putAd(app, AdProviderConstants.CURRENT_AD_PATH, "ad-1", Uri.fromFile(image).toString(), cta);
        putAd(app, AdProviderConstants.NEW_AD_PATH, "ad-2", Uri.fromFile(image).toString(), cta);

        AdUnit current = AdClient.fetchCurrentAdUnit(app);
        AdUnit next = AdClient.fetchNewAdUnit(app);
        for (AdUnit ad : new AdUnit[] {current, next}) {
            System.out.println("Ad " + ad.adId + ": message=" + ad.lockScreenSwipeMessage + ", image="
                + ad.fullScreenImageUri + ", landscape image=" + ad.fullScreenLandscapeImageUri + ", cta="
                + ad.lockScreenViewIntentJson);
        }

        Bitmap portrait = AdClient.getPortraitAdImage(app, current);
        System.out.println("Portrait image: " + portrait.getWidth() + "x" + portrait.getHeight());

        // This is the seven-argument form, with no slot extra info; 1L is passed as the impression
        // ID.
        MetricsLogger.logImpressionStart(app, ImpressionStartEventStatus.IMPRESSION_START, current.adId, 1L,
            EventLocation.LOCK_SCREEN, ImpressionTrigger.SLIDE, System.currentTimeMillis());
        // Reads the intent that logImpressionStart handed to startService; the intent is then
        // printed as the record of the metric.
        Intent metric = shadowOf(app).getNextStartedService();
        System.out.println("Metric sent: " + metric + " " + metric.getExtras());

        // The JSON string that putAd stored returns unchanged through lockScreenViewIntentJson;
        // its params object, including the nested campaign object, becomes extras.
        Intent intent = CtaUtil.getIntentFromJson(app, new JSONObject(current.lockScreenViewIntentJson));
        System.out.println("CTA intent: " + intent + " " + intent.getExtras());
    }

    /**
     * Builds one ad row under the given path with an ID, a swipe message derived from the ID, a
     * portrait banner URI and the CTA, and sets no landscape URI.
     */
    private static void putAd(Application app, String path, String adId, String imageUri, String cta) {
        ContentValues values = new ContentValues();
        values.put(AdProviderConstants.AD_ID, adId);
        values.put(AdProviderConstants.LOCKSCREEN_SWIPE_MESSAGE, "Swipe to unlock (" + adId + ")");
        values.put(AdProviderConstants.FULLSCREEN_BANNER_URI, imageUri);
        values.put(AdProviderConstants.AD_LOCKSCREEN_CTA, cta);
        app.getContentResolver().insert(Uri.parse(AdProviderConstants.DTCP_AUTHORITY + "/" + path), values);
    }
}
