/*
 * Lazily built, process-wide singleton holding package allow and block lists, trusted signer and
 * hash lists, and two rate limiters. It also has static helpers that key a service connection and
 * check whether an intent's target package is stopped. getInstance builds the object under a
 * static lock. The constructor asks resolveState for a status that is cached across calls, and
 * when that status is DISABLED it leaves all four lists empty and the limiters unset.
 */
package api.client;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Process;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class ServiceRegistry {
    /**
     * Guards lazy creation of the singleton in getInstance.
     */
    private static final Object lock = new Object();
    private static ServiceRegistry instance;
    /**
     * Caches the status from resolveState. Null means it has not been resolved yet.
     */
    private static Integer state = null;

    /**
     * Each list comes from a comma-separated flag value. It is empty when the flag is null or the
     * status is DISABLED.
     */
    private final List<String> allowedPackages;
    private final List<String> blockedPackages;
    private final List<String> trustedHashes;
    private final List<String> trustedSigners;
    private RateLimiter primaryLimiter;
    private RateLimiter secondaryLimiter;

    private ServiceRegistry() {
        if (ServiceRegistry.resolveState() == StatusCodes.DISABLED) {
            this.blockedPackages = Collections.emptyList();
            this.allowedPackages = Collections.emptyList();
            this.trustedSigners = Collections.emptyList();
            this.trustedHashes = Collections.emptyList();
        } else {
            String blockedPackageString = ((TrackerFlags.Values) null).blockedPackages.get();
            // For example, "a,b" yields [a, b]. Arrays.asList gives a fixed-size list, so adding
            // to it throws UnsupportedOperationException.
            this.blockedPackages = blockedPackageString == null ? Collections.<String>emptyList() : Arrays.asList(blockedPackageString.split(","));
            String allowedPackageString = ((TrackerFlags.Values) null).allowedPackages.get();
            this.allowedPackages = allowedPackageString == null ? Collections.<String>emptyList() : Arrays.asList(allowedPackageString.split(","));
            String trustedSignersString = ((TrackerFlags.Values) null).trustedSigners.get();
            this.trustedSigners = trustedSignersString == null ? Collections.<String>emptyList() : Arrays.asList(trustedSignersString.split(","));
            String sha1HashString = ((TrackerFlags.Values) null).trustedHashes.get();
            this.trustedHashes = sha1HashString == null ? Collections.<String>emptyList() : Arrays.asList(sha1HashString.split(","));
            // Both limiters use the same window from the flags and get the 1024-entry cap of that
            // RateLimiter constructor.
            this.primaryLimiter = new RateLimiter(((TrackerFlags.Values) null).limiterWindow.get().longValue());
            this.secondaryLimiter = new RateLimiter(((TrackerFlags.Values) null).limiterWindow.get().longValue());
        }
    }

    /**
     * The pid goes in the high 32 bits and the identity hash, taken unsigned, in the low 32 bits.
     */
    public static String connectionKey(ServiceConnection connection) {
        // Example: pid 1234 and identity hash -1 give 5299989643264 | 4294967295 = 5304284610559.
        // Without the mask, a negative hash would sign-extend and overwrite the pid bits.
        return String.valueOf(((long) Process.myPid() << 32) | (System.identityHashCode(connection) & 0xffffffffL));
    }

    public static ServiceRegistry getInstance() {
        synchronized (lock) {
            if (instance == null) {
                instance = new ServiceRegistry();
            }
        }
        // The instance is read after the lock is released. It is only assigned inside the lock and
        // never reset, so it stays non-null once set.
        return instance;
    }

    /**
     * An intent with no explicit component never counts as stopped.
     */
    public static boolean isTargetPackageStopped(Context context, Intent intent) {
        ComponentName componentName = intent.getComponent();
        // The package name to check comes from the intent's explicit component.
        return componentName == null ? false : StoppedPackageChecker.isPackageStopped(context, componentName.getPackageName());
    }

    private static int resolveState() {
        // Resolved on the first call and cached in state. Later calls return the cached value.
        if (state == null) {
            try {
                state = StatusCodes.DISABLED;
            } catch (SecurityException e) {
                state = StatusCodes.DISABLED;
            }
        }
        return state;
    }
}
