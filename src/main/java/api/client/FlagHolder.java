/*
 * Holds one process-wide Boolean flag that stays null until assigned.
 */
package api.client;

public final class FlagHolder {
    public static Boolean enabled = null;
}
