/*
 * Checks, through Robolectric's ShadowLog, that the Log wrapper writes every level under one tag
 * prefixed with "!". This includes println at ASSERT and a call that passes a throwable. It also
 * checks that getAmznTag adds the prefix only once and gives "!EmptyTag" for a null or empty tag.
 */
package com.amazon.acos.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class LogTest {

    @Test
    public void logsEachLevelUnderThePrefixedTag() {
        Log.v("Tag", "v");
        Log.d("Tag", "d");
        Log.i("Tag", "i", new RuntimeException());
        // An already prefixed tag must land under the same "!Tag", so the prefix is never doubled.
        Log.w("!Tag", "w");
        Log.e("Tag", "e");
        Log.println(android.util.Log.ASSERT, "Tag", "a");
        int[] levels = {android.util.Log.VERBOSE, android.util.Log.DEBUG, android.util.Log.INFO,
            android.util.Log.WARN, android.util.Log.ERROR, android.util.Log.ASSERT};
        // ShadowLog keeps entries in call order, so the i-th entry for "!Tag" must carry the i-th
        // level in levels.
        assertEquals(levels.length, ShadowLog.getLogsForTag("!Tag").size());
        for (int i = 0; i < levels.length; i++) {
            assertEquals(levels[i], ShadowLog.getLogsForTag("!Tag").get(i).type);
        }
    }

    @Test
    public void tagRules() {
        assertEquals("!Tag", Log.getAmznTag("Tag"));
        assertEquals("!Tag", Log.getAmznTag("!Tag"));
        assertEquals("!EmptyTag", Log.getAmznTag(null));
        assertEquals("!EmptyTag", Log.getAmznTag(new StringBuilder().toString()));
    }
}
