/*
 * Load callback that writes its result into the activity's interstitialAd field: a loaded ad is
 * stored and a failed load sets null. DialogClickHandler reads that field when the chat exits and
 * shows the ad only when it is set.
 */
package shared;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.melvonex.stewrecipes.aiassistant.AssistantActivity;

// Keeps the loaded interstitial in the activity; a failed load leaves none.
public final class AdLoadHandler extends InterstitialAdLoadCallback {

    private final AssistantActivity activity;

    public AdLoadHandler(AssistantActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
        activity.interstitialAd = interstitialAd;
    }

    @Override
    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
        activity.interstitialAd = null;
    }
}
