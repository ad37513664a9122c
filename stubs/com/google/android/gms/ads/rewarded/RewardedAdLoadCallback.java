// Stand-in for Google Mobile Ads' RewardedAdLoadCallback in its newer form (the served ads SDK
// 19.0.1 has an older one).
package com.google.android.gms.ads.rewarded;

import com.google.android.gms.ads.AdLoadCallback;

public abstract class RewardedAdLoadCallback extends AdLoadCallback<RewardedAd> {
}
