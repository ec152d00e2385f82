package api.client;

/**
 * Holds a shared lock object.
 */
public final class ProtoLock {

  /** Shared lock object. */
  public static final Object LOCK = new Object();
}
