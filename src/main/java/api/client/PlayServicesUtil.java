/*
 * Static front for Play services checks: availability status, installed version, and a client
 * version taken from GmsVersion. Each check delegates to PlayServices.
 */
package api.client;

import android.content.Context;

/**
 * PlayServicesUtil reports the Google Play services availability and version.
 */
public final class PlayServicesUtil {
    public static final int clientVersion = GmsVersion.gmsVersion;
    private static final PlayServicesUtil instance = new PlayServicesUtil();

    PlayServicesUtil() {
    }

    public static int isAvailable(Context context) {
        int status = PlayServices.getAvailability(context);
        // While PlayServices reports an update in progress, status 18 replaces the raw
        // availability status.
        return PlayServices.isServiceUpdating(context, status) ? 18 : status;
    }

    public static PlayServicesUtil getInstance() {
        return instance;
    }

    public static int getLocalVersion(Context context) {
        return PlayServices.getInstalledVersion(context);
    }
}
