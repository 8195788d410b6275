// Stand-in for Google Mobile Ads' AdError (not served by any registry here):
// an error code with its message.
package com.google.android.gms.ads;

/**
 * The code and message cannot be read back here, unlike the Mobile Ads AdError, which has getCode
 * and getMessage.
 */
public class AdError {

    private final int code;
    private final String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
