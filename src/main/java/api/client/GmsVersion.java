/*
 * Fixed version constant, read by PlayServicesUtil as its client version.
 */
package api.client;

public final class GmsVersion {
  public static final int gmsVersion = 9256000;
}
