package api.client;

import android.os.Build;

/**
 * Simple class that centralizes checks for API level version of the Android OS.
 */
public final class ApiLevel {

  /**
   * True when the running OS is at the given SDK level or newer.
   */
  public static  boolean isAtLeast(int apiLevel) {
    return Build.VERSION.SDK_INT >= apiLevel;
  }
}
