/*
 * Builds log tags from the library domain, a dot and the class's simple name.
 */
package amazon.dtcp.library.utils;

public class LogUtil {
    
    public static final String DOMAIN_NAME = "AmazonDTCP.Library";
    public static final String DOT_APPENDED_DOMAIN_NAME = DOMAIN_NAME + ".";
    
    public static String getTag(Class<?> clazz) {
        return DOT_APPENDED_DOMAIN_NAME + clazz.getSimpleName();
    }

}
