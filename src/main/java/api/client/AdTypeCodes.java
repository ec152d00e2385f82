package api.client;

/**
 * Numeric ad type codes sent as "adType".
 */
public final class AdTypeCodes {
    /**
     * These are boxed values. Compare them with equals, since == on Integer compares references.
     */
    public static final Integer APP = 1;
    public static final Integer CONTENT = 2;

    private AdTypeCodes() {
    }
}
