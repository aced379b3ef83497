/*
 * Shadows ContextImpl so the service-intent check depends on the application's target SDK, read on
 * each call, which lets a test lower the target after setup.
 */
package amazon.dtcp.library;

import android.content.Intent;
import android.os.Build;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

/**
 * The host's part for the library's callers, which target API 20 or lower: as on the platform, an
 * implicit service intent from such a caller is allowed, where Robolectric refuses it at any target.
 */
@Implements(className = "android.app.ContextImpl")
public class LegacyCallerContextImpl extends ShadowContextImpl {

    @Implementation
    @Override
    protected void validateServiceIntent(Intent service) {
        // LOLLIPOP is API 21, so a target of 20 skips the check entirely, while 21 or above falls
        // back to Robolectric's refusal.
        if (RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion
            >= Build.VERSION_CODES.LOLLIPOP) {
            super.validateServiceIntent(service);
        }
    }
}
