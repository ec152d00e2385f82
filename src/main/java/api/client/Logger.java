package api.client;

import android.util.Log;

/**
 * Simple and lightweight logger which mimics the API of android.util.Log.
 */

public final class Logger {

  protected static Logger instance = new Logger();

  public static Logger getInstance() {
    return instance;
  }

  /**
   * Flag whether the logging is enabled.
   */
  volatile boolean enabled = true;

  /**
   * Log level defining the current output level. Must be one of the integer values specified in
   * android.util.Log.
   */
  volatile int level = Log.INFO;

  private Logger() {
  }

  /** Wrapper around Android Log.e (error), respects enabled and level. */
  final int error(String tag, String message) {
    // Logs only when enabled and the level lets errors through; returns 0 when suppressed.
    if (enabled && level <= Log.ERROR) {
      return Log.e(tag, message);
    }
    return 0;
  }

  /** Wrapper around Android Log.e (error exception), respects enabled and level. */
  final int error(String tag, String message, Throwable throwable) {
    // Same gating as error(tag, message), with the throwable included when it logs.
    if (enabled && level <= Log.ERROR) {
        return Log.e(tag, message, throwable);
    }
    return 0;
  }

  /** Wrapper around Android Log.w (warning), respects enabled and level. */
  final int warn(String tag, String message) {
    // Warnings show only when level is WARN or lower; returns 0 when suppressed.
    if (enabled && level <= Log.WARN) {
        return Log.w(tag, message);
    }
    return 0;
  }

}
