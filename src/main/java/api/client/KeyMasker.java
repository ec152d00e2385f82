/*
 * Keeps a key and a masked copy in static fields, and logs strings with each occurrence of the key
 * replaced by the masked copy.
 */
package api.client;

/**
 * Masks the AppsFlyer key in logged strings.
 */
public final class KeyMasker {
    private static String key;
    private static String maskedKey;

    public static void setKey(String newKey) {
        KeyMasker.key = newKey;
        StringBuilder stringBuilder = new StringBuilder();
        int idx = 0;
        while (idx < newKey.length()) {
            // Keeps the first two and the last four characters, so "abcdefgh" becomes "ab**efgh".
            if (idx == 0 || idx == 1 || idx > newKey.length() - 5) {
                stringBuilder.append(newKey.charAt(idx));
            } else {
                stringBuilder.append("*");
            }
            idx++;
        }
        maskedKey = stringBuilder.toString();
    }

    public static void logMasked(String infoString) {
        if (key == null) {
            setKey(AppConfig.getInstance().getString("AppsFlyerKey"));
        } else if (key != null && infoString.contains(key)) {
            // Strings that do not contain the key are not logged.
            AppLogger.log(infoString.replace(key, maskedKey));
        }
    }
}
