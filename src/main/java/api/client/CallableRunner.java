package api.client;

import java.util.concurrent.Callable;

/**
 * Runs a Callable on the calling thread and returns its result; checked exceptions come back
 * wrapped in a RuntimeException.
 */
public final class CallableRunner {

    public static <T> T run(Callable<T> callable) {
        try {
            return callable.call();
        } catch (RuntimeException e) {
            // Unchecked exceptions pass through unchanged; only checked ones are wrapped, with the
            // original as the cause.
            throw e;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
