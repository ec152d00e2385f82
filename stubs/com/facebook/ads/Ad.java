// Stand-in for Facebook Audience Network's com.facebook.ads.Ad (the SDK is not available here).
package com.facebook.ads;

public interface Ad {
}
