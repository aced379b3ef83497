// Stand-in for the maker's unicode utility library, which no registry serves: picks a country's
// zone from the platform's ICU data, by its raw offset today.
package com.amazon.ebook.util.unicode;

public class TimeZoneUtil {

    private TimeZoneUtil() {
    }

    /**
     * Returns the country's zone whose raw offset equals the one given, else the country's first
     * zone, and null for a code that names no country.
     */
    public static String getZoneId(String countryCode, long offset) {
        String[] ids = android.icu.util.TimeZone.getAvailableIDs(countryCode);
        if (ids.length == 0) {
            return null;
        }
        for (String id : ids) {
            if (java.util.TimeZone.getTimeZone(id).getRawOffset() == offset) {
                return id;
            }
        }
        return ids[0];
    }
}
