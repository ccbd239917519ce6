// Stand-in for the Facebook Audience Network SDK (see README): no ad server, no ad.
package com.facebook.ads;

public class InterstitialAd {

    public void destroy() {
    }
}
