// Stand-in for Google Mobile Ads' InterstitialAd (newer than the served ads SDK 19.0.1). A load
// answers "no fill" unless a test provided an ad with provideForNextLoad; showing such an ad
// reports shown, then dismissed, to its FullScreenContentCallback.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenAds;
import com.google.android.gms.ads.FullScreenContentCallback;

public class InterstitialAd {
    private static InterstitialAd nextLoad;

    private final String adUnitId;
    private FullScreenContentCallback fullScreenContentCallback;

    public InterstitialAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /** Test hook: the ad the next load delivers (once). */
    public static void provideForNextLoad(InterstitialAd ad) {
        nextLoad = ad;
    }

    public static void load(Context context, String adUnitId, AdRequest adRequest, InterstitialAdLoadCallback loadCallback) {
        InterstitialAd provided = nextLoad;
        nextLoad = null;
        FullScreenAds.deliver(provided, loadCallback);
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public FullScreenContentCallback getFullScreenContentCallback() {
        return fullScreenContentCallback;
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.fullScreenContentCallback = callback;
    }

    public void show(Activity activity) {
        FullScreenContentCallback callback = fullScreenContentCallback;
        if (callback != null) {
            callback.onAdShowedFullScreenContent();
            callback.onAdImpression();
            callback.onAdDismissedFullScreenContent();
        }
    }
}
