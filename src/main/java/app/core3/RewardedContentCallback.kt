package app.core3

import app.callbacks.ActionHandler
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.rewarded.RewardedAd
import studios.slumber.common.Logger

// Follows a shown rewarded ad; a failed show still grants the ad-free window.
class RewardedContentCallback(@JvmField val rewardedAd: RewardedAd, @JvmField val owner: AdsViewModel, @JvmField val onFinished: ActionHandler) : FullScreenContentCallback() {
	// The ad was dismissed: load the next one.
	override fun onAdDismissedFullScreenContent() {
		Logger.leaveTrace("Reward Ad dismissed",
			mapOf("adUnitId" to rewardedAd.adUnitId),
			owner.application)
		owner.loadRewarded()
	}

	override fun onAdFailedToShowFullScreenContent(error: AdError) {
		onFinished.invoke(false, null)
		owner.grantAdFreeWindow()
		owner.loadRewarded()
	}

	// The ad is on screen.
	override fun onAdShowedFullScreenContent() {
		// Both ad kinds share lastAdShownTime, so this also delays interstitials.
		owner.lastAdShownTime = System.currentTimeMillis()
		// The caller gets true as soon as the ad appears, before it is dismissed.
		onFinished.invoke(true, null)
	}
}
