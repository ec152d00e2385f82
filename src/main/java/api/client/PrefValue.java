package api.client;

/**
 * Typed values.
 */
public abstract class PrefValue<T> {

    /** Boolean value. */
    public static final class BooleanValue extends PrefValue<Boolean> { }

    /** Integer value. */
    public static final class IntValue extends PrefValue<Integer> { }

    /** Long value. */
    public static final class LongValue extends PrefValue<Long> { }

    /** String value. */
    public static final class StringValue extends PrefValue<String> { }
}
