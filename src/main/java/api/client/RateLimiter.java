/*
 * Holds a time window, an entry cap and a map from string keys to timestamps.
 */
package api.client;

import android.support.v4.util.SimpleArrayMap;

public final class RateLimiter {

  private final long windowMillis;
  private final int maxEntries;
  private final SimpleArrayMap<String, Long> timestamps;

  /**
   * Default: a 60-second window, at most 10 entries, and a map presized to 10.
   */
  public  RateLimiter() {
    this.windowMillis = 60000L;
    this.maxEntries = 10;
    this.timestamps = new SimpleArrayMap(10);
  }

  /**
   * Custom window with a 1024-entry cap and a default-sized map.
   */
  public  RateLimiter(long windowMillis) {
      this.windowMillis = windowMillis;
      this.maxEntries = 1024;
      this.timestamps = new SimpleArrayMap();
  }
}
