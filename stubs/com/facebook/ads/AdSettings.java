// Stand-in for the Facebook Audience Network SDK (see README): no ad server, no ad.
package com.facebook.ads;

public class AdSettings {

    public static void addTestDevice(String deviceIdHash) {
        // No ad server is reached, so there is no device to mark as a test device.
    }
}
