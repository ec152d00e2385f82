/*
 * Converts milliseconds to whole seconds, truncating toward zero: 1999 gives 1 and -1999 gives -1.
 */
package api.client;

import java.util.regex.Pattern;

public final class TimeUtil {

    private static Pattern pattern = null;

    public static int toSeconds(int milliseconds) {
        return milliseconds/1000;
    }
}
