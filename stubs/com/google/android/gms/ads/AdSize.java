// Stand-in for the Google Mobile Ads SDK (see README): no ad server, no ad.
package com.google.android.gms.ads;

public class AdSize {

    // The banner size.
    public static final AdSize i = new AdSize(320, 50);

    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
