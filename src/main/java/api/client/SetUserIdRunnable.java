package api.client;

/**
 * Queued on the client's worker so the user id changes in order with the events around it.
 */
final class SetUserIdRunnable implements Runnable {
    final AmplitudeClient outer;
    final AmplitudeClient client;
    final String userId;

    SetUserIdRunnable(AmplitudeClient outer, AmplitudeClient client, String userId) {
        this.outer = outer;
        this.client = client;
        this.userId = userId;
    }

    @Override
    public final void run() {
        // Only the field changes here; it applies to whatever the worker runs next.
        this.client.userId = this.userId;
    }
}
