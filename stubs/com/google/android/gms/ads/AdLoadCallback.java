// Stand-in for Google Mobile Ads' AdLoadCallback (newer than the served ads SDK 19.0.1).
package com.google.android.gms.ads;

public abstract class AdLoadCallback<AdT> {
    public void onAdLoaded(AdT ad) {}

    public void onAdFailedToLoad(LoadAdError loadAdError) {}
}
