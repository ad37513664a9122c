package app.core3

import android.app.Activity
import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.o0_2
import androidx.lifecycle.viewModelScope
import app.callbacks.InitialValueFactory
import app.lazy.LazyFactory
import app.lazy.LazyValue2
import app.prefs.AppPreferences
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.internal.ads.zzbrc
import com.google.android.gms.internal.consent_sdk.zzj
import com.renrivel.whitenoise.R
import studios.slumber.common.CommonGlobal
import studios.slumber.common.Logger
import studios.slumber.common.extensions.launchIO

// Holds the consent state and the loaded interstitial and rewarded ads.
class AdsViewModel(@JvmField val application: Application) : AndroidViewModel(application) {
	val settingsLazy: LazyValue2<AppPreferences> = LazyFactory.create(ServiceSupplier(this, 0))

	val consentInfoLazy: LazyValue2<zzj> =
		LazyFactory.create(ServiceSupplier(this, 1))

	val hasShownAdLive: LazyValue2<o0_2<Boolean>> = LazyFactory.create(InitialValueFactory(19))
	val adsReadyLive: LazyValue2<o0_2<Boolean>> = LazyFactory.create(InitialValueFactory(20))
	val privacyOptionsLazy = LazyFactory.create(InitialValueFactory(21))
	val privacyOptionsRequiredLive: LazyValue2<o0_2<Boolean>> = LazyFactory.create(InitialValueFactory(22))
	val consentStatusLazy = LazyFactory.create(InitialValueFactory(23))
	/**
	 * 0 means no ad shown yet, which passes the time part of the cooldown at once.
	 */
	var lastAdShownTime: Long = 0L
	var rewardedAd: RewardedAd? = null
	var adPending: Boolean = false
	var interstitialAd: zzbrc? = null


	fun getConsentInfo(): zzj {
		return consentInfoLazy.value
	}

	// At least 15 seconds must pass after the last shown ad, and the settings
	// counter must be above 10.
	fun isAdCooldownOver(): Boolean {
		val nowTime = System.currentTimeMillis()
		// Example: an ad shown at 100000 ms blocks new ads until 115000 ms.
		return ((lastAdShownTime + 15000L <= nowTime
			&& settingsLazy.value.minutesSinceInstall > 10L))
	}

	fun isRewardedAdReady(): Boolean {
		return isAdCooldownOver() && rewardedAd != null
	}

	fun refreshConsent() {
		getConsentInfo().canRequestAds()
		viewModelScope.launchIO(AdsInitCoroutine(this, null, 0))
		// Read again here; the launched coroutine may not have run yet.
		Logger.updateTechProperties(application, mapOf("canRequestAds" to getConsentInfo().canRequestAds().toString()))
	}

	fun loadInterstitial() {
		// Clearing first means a failed load, or one refused by canShowAds, leaves no stale ad
		// behind.
		interstitialAd = null
		InterstitialAd.load(application,
			application.getString(R.string.AD_UNIT_ID_INTERSTITIAL),
			AdRequest.Builder().build(),
			InterstitialLoadListener(this))
	}


	fun loadRewarded() {
		// Clearing first means a failed load, or one refused by canShowAds, leaves no stale ad
		// behind.
		rewardedAd = null
		RewardedAd.load(application,
			application.getString(R.string.AD_UNIT_ID_REWARDED),
			AdRequest.Builder().build(),
			RewardedLoadListener(this))
	}

	// Unlocks the sounds for 12 hours.
	fun grantAdFreeWindow() {
		// 43200000 ms is 12 hours (12 × 3600 × 1000), counted from now.
		settingsLazy.value.setSoundsUnlockedTimestamp(System.currentTimeMillis() + 43200000)
		hasShownAdLive.value.k(true)
	}


	// Shows the loaded interstitial ad. When it is too soon or no ad is loaded,
	// onFinishCallback gets false right away.
	fun showInterstitial(activity: Activity, callbackResult: Any?, onFinishCallback: (Boolean, Any?) -> Unit) {
		// The cooldown check comes first, so no load starts while it is too soon.
		if (!isAdCooldownOver()) {
			Logger.leaveTrace("Too soon to show Ad.", context = application)
			finishAdFlow(onFinishCallback, callbackResult, this, error = false)
			return
		}
		val interstitial = interstitialAd
		// With no ad loaded the caller does not wait: it gets its result now, and a load starts
		// for a later call.
		if (interstitial == null) {
			finishAdFlow(onFinishCallback, callbackResult, this, error = false)
			loadInterstitial()
			return
		}

		// Set before show so that appearance, dismissal and failure all reach this callback.
		interstitial.setFullScreenContentCallback(InterstitialContentCallback(interstitial, this, onFinishCallback, callbackResult))
		interstitial.show(activity)

		Logger.leaveTrace("Interstitial Ad triggered",
			mapOf("adUnitId" to interstitial.adUnitId),
			application)
	}

	companion object {
		fun canShowAds(viewModel: AdsViewModel): Boolean {
			// Full access disables ads whatever consent allows.
			return !CommonGlobal.hasFullAccess && viewModel.getConsentInfo().canRequestAds()
		}

		// Reports the result; with a pending callback result the ad-free window
		// is granted, otherwise adsReadyLive is set.
		fun finishAdFlow(onFinished: (Boolean, Any?) -> Unit, callbackResult: Any?, viewModel: AdsViewModel, error: Boolean) {
			// The first argument is true only from the interstitial's dismissal; every other
			// caller shown passes false. onFinished runs before any state below changes.
			onFinished(error, null as Any?)
			// Any non-null callbackResult grants the 12-hour window and leaves adsReadyLive
			// unchanged.
			if (callbackResult != null) {
				viewModel.grantAdFreeWindow()
				return
			}
			viewModel.adsReadyLive.value.k(true)
		}
	}
}
