/*
 * Handles the rewarded load started by AdsViewModel.loadRewarded and stores the ad in rewardedAd,
 * which isRewardedAdReady checks. On failure the field stays null, so that check stays false until
 * a later load succeeds.
 */
package app.core3

import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import studios.slumber.common.Logger

class RewardedLoadListener(@JvmField val owner: AdsViewModel) : RewardedAdLoadCallback() {
	override fun onAdFailedToLoad(error: LoadAdError) {
		Logger.leaveTrace("Reward Ad load failed",
			mapOf("error" to error.message),
			owner.application)
		owner.rewardedAd = null
	}

	// Keeps the loaded ad only while ads may be shown.
	override fun onAdLoaded(loadedAd: RewardedAd) {
		loadedAd.adUnitId
		val adUnitId = loadedAd.adUnitId
		Logger.leaveTrace("Reward Ad loaded successfully",
			mapOf(
				"adUnitId" to adUnitId,
				"canRequestAds" to owner.getConsentInfo().canRequestAds().toString()),
			owner.application)
		// The ad is dropped under full access or when consent disallows ad requests.
		if (AdsViewModel.canShowAds(owner)) {
			owner.rewardedAd = loadedAd
		}
	}
}
