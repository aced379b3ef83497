/*
 * Tests CtaUtil.getIntentFromJson. JSON fields map onto the Intent's action, component, package,
 * data and type, and a package on its own resolves to its launch activity. Malformed input throws.
 * params become extras, with nested objects stored as HashMap by default, as Bundle when
 * paramFormat is Bundle, and dropped for any other format. The JSON relies on org.json's lenient
 * parser, which accepts unquoted keys and single quotes.
 */
package amazon.dtcp.library.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import amazon.dtcp.library.exception.AdClickThroughActionException;
import amazon.dtcp.library.exception.InvalidArgumentException;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CtaUtilTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    private Intent intent(String json) throws Exception {
        return CtaUtil.getIntentFromJson(app, new JSONObject(json));
    }

    @Test
    public void buildsTheCallToActionIntent() throws Exception {
        // package and className together give the component, and contentURI and dataType are both
        // kept, so the data and the type are each set.
        Intent intent = intent("{action: 'android.intent.action.VIEW', package: 'com.example.store',"
            + " className: 'com.example.store.Detail', contentURI: 'content://store/item/1', dataType: 'text/plain',"
            + " params: {asin: 'B0001'}}");
        assertEquals("android.intent.action.VIEW", intent.getAction());
        assertEquals(new ComponentName("com.example.store", "com.example.store.Detail"), intent.getComponent());
        assertEquals("com.example.store", intent.getPackage());
        assertEquals("content://store/item/1", intent.getDataString());
        assertEquals("text/plain", intent.getType());
        assertEquals("B0001", intent.getStringExtra("asin"));

        // ingestFluidityMetricExtra stores a map under "metrics" with storeStartTime holding the
        // given time as a Long.
        CtaUtil.ingestFluidityMetricExtra(intent, 1234L);
        assertEquals(1234L, ((Map<?, ?>) intent.getSerializableExtra("metrics")).get("storeStartTime"));
    }

    @Test
    public void packageAloneGivesItsLaunchIntent() throws Exception {
        // Before any launch activity is registered, a package with no action throws, because no
        // launch intent can be found.
        assertThrows(AdClickThroughActionException.class, () -> intent("{package: 'com.example.store'}"));

        ComponentName launcher = new ComponentName("com.example.store", "com.example.store.Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(launcher);
        // The activity needs both the MAIN action and the LAUNCHER category before the package
        // manager reports it as the launch activity.
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(launcher, filter);
        assertEquals(launcher, intent("{package: 'com.example.store'}").getComponent());
    }

    @Test
    public void invalidCallsToActionAreRejected() {
        // JSON with neither an action nor a package is rejected, and so is a params value that is
        // a string instead of an object.
        assertThrows(AdClickThroughActionException.class, () -> intent("{dataType: 'text/plain'}"));
        assertThrows(AdClickThroughActionException.class, () -> intent("{action: 'view', params: 'asin'}"));
        // A null context throws InvalidArgumentException instead of the click-through exception.
        assertThrows(InvalidArgumentException.class, () -> CtaUtil.getIntentFromJson(null, new JSONObject()));
    }

    @Test
    public void paramsOfEachKind() throws Exception {
        String params = "params: {text: 'a', number: 5, nested: {inner: 'b', deeper: {leaf: 'c'}}}";

        Intent map = intent("{action: 'view', " + params + "}");
        assertEquals("a", map.getStringExtra("text"));
        // The number 5 becomes no extra, since only strings and objects are carried over in the
        // default format.
        assertEquals(false, map.hasExtra("number"));
        HashMap<?, ?> nested = (HashMap<?, ?>) map.getSerializableExtra("nested");
        assertEquals("b", nested.get("inner"));
        // Objects nest recursively, as a HashMap inside a HashMap.
        assertEquals("c", ((Map<?, ?>) nested.get("deeper")).get("leaf"));

        // With paramFormat Bundle, the same nesting becomes a Bundle inside a Bundle.
        Bundle bundle = intent("{action: 'view', paramFormat: 'Bundle', " + params + "}").getBundleExtra("nested");
        assertEquals("b", bundle.getString("inner"));
        assertEquals("c", bundle.getBundle("deeper").getString("leaf"));

        // getExtras is not null here, so the string param still arrives; only the nested object is
        // dropped under an unrecognised format.
        assertNull(intent("{action: 'view', paramFormat: 'Xml', " + params + "}").getExtras().get("nested"));
    }
}
