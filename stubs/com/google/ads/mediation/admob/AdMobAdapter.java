// Stand-in for the Google Mobile Ads SDK (see README): no ad server, no ad.
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
