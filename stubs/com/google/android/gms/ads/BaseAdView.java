// Stand-in for Google Mobile Ads' BaseAdView (not served by any registry here):
// a blank banner frame; with no ad network here loadAd only keeps the request,
// and the view takes the minimum size of its AdSize.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class BaseAdView extends FrameLayout {

    private String adUnitId;
    private AdSize adSize;
    private AdRequest adRequest;

    public BaseAdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
        float density = getResources().getDisplayMetrics().density;
        setMinimumWidth(Math.round(adSize.getWidth() * density));
        setMinimumHeight(Math.round(adSize.getHeight() * density));
    }

    /**
     * Loads no ad and calls no listener, unlike Mobile Ads, which fetches an ad for the request.
     */
    public void loadAd(AdRequest adRequest) {
        this.adRequest = adRequest;
    }
}
