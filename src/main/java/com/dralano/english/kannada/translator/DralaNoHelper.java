package com.dralano.english.kannada.translator;

/**
 * The ad settings the screens read: whether ads show, which network serves the banner and its ids.
 */
public class DralaNoHelper {

    public static boolean showAds = true;
    // "0" selects the Facebook network, "1" selects AdMob.
    public static String adNetwork = "1";
    // AdMob's public test banner unit.
    public static String admobBannerId = "ca-app-pub-3940256099942544/6300978111";
    public static String facebookBannerId = "YOUR_PLACEMENT_ID";

    public static boolean canShowAds() {
        return showAds;
    }
}
