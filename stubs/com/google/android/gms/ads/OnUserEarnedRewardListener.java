// Stand-in for Google Mobile Ads' OnUserEarnedRewardListener (newer than the served ads SDK 19.0.1).
package com.google.android.gms.ads;

import com.google.android.gms.ads.rewarded.RewardItem;

public interface OnUserEarnedRewardListener {
    void onUserEarnedReward(RewardItem rewardItem);
}
