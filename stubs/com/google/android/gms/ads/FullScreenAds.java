// Part of the Google Mobile Ads stand-in: delivers load results the way the SDK does, on the main
// thread after the load call returns. No ad loads unless a test provided one.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

public final class FullScreenAds {
    private FullScreenAds() {}

    public static <AdT> void deliver(final AdT provided, final AdLoadCallback<AdT> callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (provided != null) {
                    callback.onAdLoaded(provided);
                } else {
                    callback.onAdFailedToLoad(LoadAdError.noFill());
                }
            }
        });
    }
}
