package app.core3

import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.interstitial.InterstitialAd
import studios.slumber.common.Logger

// Follows an interstitial ad started by AdsViewModel.showInterstitial.
class InterstitialContentCallback(interstitialAd: InterstitialAd, @JvmField val owner: AdsViewModel, @JvmField val onFinished: (Boolean, Any?) -> Unit, @JvmField val callbackResult: Any?) : FullScreenContentCallback() {
	@JvmField val interstitialAd: InterstitialAd = interstitialAd

	// The ad was dismissed: report success and load the next one.
	override fun onAdDismissedFullScreenContent() {
		Logger.leaveTrace("Interstitial Ad dismissed",
			mapOf("adUnitId" to interstitialAd.adUnitId),
			owner.application)
		// Reports true before the next load. loadInterstitial clears interstitialAd, so a
		// dismissed ad is never shown again.
		AdsViewModel.finishAdFlow(onFinished, callbackResult, owner, true)
		owner.loadInterstitial()
	}

	override fun onAdFailedToShowFullScreenContent(error: AdError) {
		// Reports false. No new load starts here.
		AdsViewModel.finishAdFlow(onFinished, callbackResult, owner, false)
	}

	// The ad is on screen.
	override fun onAdShowedFullScreenContent() {
		// Starts the 15-second cooldown checked by isAdCooldownOver.
		owner.lastAdShownTime = System.currentTimeMillis()
	}
}
