package api.client;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * Wraps the package manager of the application context.
 */
public final class PackageRepo {
    private static PackageRepo instance;
    private final Context context;

    private PackageRepo(Context context) {
        this.context = context;
    }

    public static synchronized PackageRepo getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        // A different application context replaces the shared instance, and the same one keeps it.
        // Only the application context is stored.
        if (instance == null || instance.context != appContext) {
            instance = new PackageRepo(appContext);
        }
        return instance;
    }

    public ApplicationInfo getApplicationInfo(String packageName, int flags) throws PackageManager.NameNotFoundException {
        return this.context.getPackageManager().getApplicationInfo(packageName, flags);
    }
}
