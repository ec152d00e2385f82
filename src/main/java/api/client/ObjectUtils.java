/*
 * Two nulls are equal and a null never equals a non-null. Otherwise a.equals(b) decides.
 */
package api.client;

/**
 * Null-safe equality helper.
 */
public final class ObjectUtils {
    public static boolean equal(Object a, Object b) {
        return a == b || (a != null && a.equals(b));
    }
}
