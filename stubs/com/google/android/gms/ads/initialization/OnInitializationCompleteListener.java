// Stand-in for Google Mobile Ads' OnInitializationCompleteListener (not served by any registry here):
// the callback MobileAds.initialize calls once setup is done.
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus status);
}
