package api.client;

/**
 * Flag values read by ServiceRegistry.
 */
final class TrackerFlags {

    /**
     * Holds a fixed value; get returns exactly what was passed, null included.
     */
    static final class Flag<T> {
        private final T value;

        Flag(T value) {
            this.value = value;
        }

        T get() {
            return this.value;
        }
    }

    static final class Values {
        final Flag<String> blockedPackages;
        final Flag<String> allowedPackages;
        final Flag<String> trustedSigners;
        final Flag<String> trustedHashes;
        /**
         * Boxed, so it may hold null.
         */
        final Flag<Long> limiterWindow;

        Values(String blockedPackages, String allowedPackages, String trustedSigners, String trustedHashes, Long limiterWindow) {
            this.blockedPackages = new Flag<String>(blockedPackages);
            this.allowedPackages = new Flag<String>(allowedPackages);
            this.trustedSigners = new Flag<String>(trustedSigners);
            this.trustedHashes = new Flag<String>(trustedHashes);
            this.limiterWindow = new Flag<Long>(limiterWindow);
        }
    }
}
