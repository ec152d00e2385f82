package api.client;

/**
 * Mutable box, so a value can be set from inside an anonymous class.
 */
public final class Holder<T> {
    /**
     * Starts null; reads and writes are not synchronized.
     */
    public T value;

    public Holder() {
    }
}
