/*
 * Declares an empty interface with no members, usable only as a type marker.
 */
package com.zenralix.theme.utility;

public interface EscapeProguard {

}
