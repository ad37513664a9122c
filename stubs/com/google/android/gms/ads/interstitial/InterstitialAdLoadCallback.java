// Stand-in for Google Mobile Ads' InterstitialAdLoadCallback (newer than the served ads SDK 19.0.1).
package com.google.android.gms.ads.interstitial;

import com.google.android.gms.ads.AdLoadCallback;

public abstract class InterstitialAdLoadCallback extends AdLoadCallback<InterstitialAd> {
}
