// Stand-in for Facebook Audience Network's com.facebook.ads.ImpressionListener.
package com.facebook.ads;

public interface ImpressionListener {
    void onLoggingImpression(Ad ad);
}
