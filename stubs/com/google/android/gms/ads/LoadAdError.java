// Stand-in for Google Mobile Ads' LoadAdError (newer than the served ads SDK 19.0.1).
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    public LoadAdError(int code, String message, String domain) {
        super(code, message, domain);
    }

    /** What every load answers here unless a test provided an ad. */
    static LoadAdError noFill() {
        return new LoadAdError(AdRequest.ERROR_CODE_NO_FILL, "No ad to show (ads stand-in).", "com.google.android.gms.ads");
    }
}
