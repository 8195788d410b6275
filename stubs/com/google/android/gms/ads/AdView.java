// Stand-in for Google Mobile Ads' AdView (not served by any registry here):
// the banner view apps create; see BaseAdView.
package com.google.android.gms.ads;

import android.content.Context;

public class AdView extends BaseAdView {

    public AdView(Context context) {
        super(context);
    }
}
