/*
 * Each call creates a new AdView with the given unit id at the standard banner size, adds it to
 * the held frame and requests an ad, so repeated calls put several banners in the frame.
 */
package banner;

import android.app.Activity;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

// Puts a standard banner into the given frame and loads it.
public final class BannerLoader {

    private final Activity activity;
    private final FrameLayout frame;

    public BannerLoader(Activity activity, FrameLayout frame) {
        this.activity = activity;
        this.frame = frame;
    }

    public void loadBanner(String adUnitId, String position, boolean unused) {
        AdView adView = new AdView(activity);
        adView.setAdUnitId(adUnitId);
        adView.setAdSize(AdSize.BANNER);
        frame.addView(adView);
        adView.loadAd(new AdRequest.Builder().build());
    }
}
