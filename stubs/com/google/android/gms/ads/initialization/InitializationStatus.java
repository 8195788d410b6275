// Stand-in for Google Mobile Ads' InitializationStatus (not served by any registry here):
// the value handed to OnInitializationCompleteListener; it carries no adapter details.
package com.google.android.gms.ads.initialization;

public class InitializationStatus {
}
