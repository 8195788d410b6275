// Stand-in for Google Mobile Ads' AdMobAdapter (not served by any registry here):
// only used as the key class for AdRequest.Builder.addNetworkExtrasBundle.
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
