package api.client;

/**
 * Status codes of ServiceRegistry.
 */
final class StatusCodes {
    /**
     * Same value PlayServices.getAvailability returns for a disabled package.
     */
    static final int DISABLED = 3;
}
