// Stand-in for the Facebook Audience Network SDK (see README): no ad server, no ad.
package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

public class AdView extends View {

    private final String placementId;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        this.placementId = placementId;
        // A blank grey slot of the banner's height.
        setBackgroundColor(Color.LTGRAY);
        float density = context.getResources().getDisplayMetrics().density;
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Math.round(adSize.getHeight() * density)));
    }

    public String getPlacementId() {
        return placementId;
    }

    public void loadAd() {
        // No ad server is reached, so the banner stays blank.
    }

    public void destroy() {
    }
}
