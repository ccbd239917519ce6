// Stand-in for the Google Mobile Ads SDK (see README): no ad server, no ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

public class AdView extends View {

    private String adUnitId;
    private AdRequest adRequest;

    public AdView(Context context) {
        super(context);
        setBackgroundColor(Color.LTGRAY);
    }

    /** Makes this a blank grey slot of the banner's size. */
    public void setAdSize(AdSize adSize) {
        float density = getResources().getDisplayMetrics().density;
        setLayoutParams(new ViewGroup.LayoutParams(Math.round(adSize.getWidth() * density), Math.round(adSize.getHeight() * density)));
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    /** Keeps the request, which no ad server receives here. */
    public void loadAd(AdRequest adRequest) {
        this.adRequest = adRequest;
    }

    /** The last request loaded: a read-back of this stand-in alone. */
    public AdRequest getAdRequest() {
        return adRequest;
    }

    public void destroy() {
    }
}
