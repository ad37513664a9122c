/*
 * Handles the interstitial load started by AdsViewModel.loadInterstitial and stores the ad in
 * interstitialAd for showInterstitial. On failure the field stays null, so the next show reports
 * false and loads again.
 */
package app.core3

import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import studios.slumber.common.Logger

class InterstitialLoadListener(@JvmField val owner: AdsViewModel) : InterstitialAdLoadCallback() {
	override fun onAdFailedToLoad(error: LoadAdError) {
		Logger.leaveTrace("Interstitial Ad load failed",
			mapOf("error" to error.message),
			owner.application)
		owner.interstitialAd = null
	}

	// Keeps the loaded ad only while ads may be shown.
	override fun onAdLoaded(loadedAd: InterstitialAd) {
		loadedAd.adUnitId
		val adUnitId = loadedAd.adUnitId
		Logger.leaveTrace("Interstitial Ad load successfully",
			mapOf(
				"adUnitId" to adUnitId,
				"canRequestAds" to owner.getConsentInfo().canRequestAds().toString()),
			owner.application)
		// The ad is dropped when the user has full access or consent disallows ad requests.
		if (AdsViewModel.canShowAds(owner)) {
			owner.interstitialAd = loadedAd
		}
	}
}
