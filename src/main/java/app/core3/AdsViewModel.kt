package app.core3

import android.app.Activity
import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.callbacks.InitialValueFactory
import app.lazy.LazyFactory
import app.lazy.LazyValue2
import app.prefs.AppPreferences
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.ump.ConsentForm
import com.google.android.ump.ConsentInformation
import com.google.android.ump.FormError
import com.renrivel.whitenoise.audio.DeepSleepSoundsPlayer
import com.renrivel.whitenoise.R
import studios.slumber.common.CommonGlobal
import studios.slumber.common.Logger
import studios.slumber.common.extensions.launchIO

// Holds the consent state and the loaded interstitial and rewarded ads.
class AdsViewModel(@JvmField val application: Application) : AndroidViewModel(application) {
	val settingsLazy: LazyValue2<AppPreferences> = LazyFactory.create(ServiceSupplier(this, 0) as () -> AppPreferences)

	val consentInfoLazy: LazyValue2<ConsentInformation> =
		LazyFactory.create(ServiceSupplier(this, 1) as () -> ConsentInformation)

	val hasShownAdLive: LazyValue2<MutableLiveData<Boolean>> = LazyFactory.create(InitialValueFactory(19) as () -> MutableLiveData<Boolean>)
	val adsReadyLive: LazyValue2<MutableLiveData<Boolean>> = LazyFactory.create(InitialValueFactory(20) as () -> MutableLiveData<Boolean>)
	val privacyOptionsLazy: LazyValue2<MutableLiveData<Boolean>> = LazyFactory.create(InitialValueFactory(21) as () -> MutableLiveData<Boolean>)
	val privacyOptionsRequiredLive: LazyValue2<MutableLiveData<Boolean>> = LazyFactory.create(InitialValueFactory(22) as () -> MutableLiveData<Boolean>)
	val consentStatusLazy: LazyValue2<MutableLiveData<Boolean>> = LazyFactory.create(InitialValueFactory(23) as () -> MutableLiveData<Boolean>)
	/**
	 * 0 means no ad shown yet, which passes the time part of the cooldown at once.
	 */
	var lastAdShownTime: Long = 0L
	var rewardedAd: RewardedAd? = null
	var adPending: Boolean = false
	var interstitialAd: InterstitialAd? = null


	fun getConsentInfo(): ConsentInformation {
		return consentInfoLazy.value
	}

	// At least 15 seconds must pass after the last shown ad, and the settings
	// counter must be above 10.
	fun isAdCooldownOver(): Boolean {
		val nowTime = System.currentTimeMillis()
		// Example: an ad shown at 100000 ms blocks new ads until 115000 ms.
		return ((lastAdShownTime + 15000L <= nowTime
			&& settingsLazy.value.getMinutesSinceInstall() > 10L))
	}

	fun isRewardedAdReady(): Boolean {
		return isAdCooldownOver() && rewardedAd != null
	}

	fun refreshConsent() {
		getConsentInfo().canRequestAds()
		@Suppress("UNCHECKED_CAST")
		viewModelScope.launchIO(AdsInitCoroutine(this, null, 0) as suspend kotlinx.coroutines.CoroutineScope.() -> Unit)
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
		hasShownAdLive.value.setValue(true)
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

	// The names MainActivity and its home set-up use for this model (its purchase-flow model).
	var consentFormShown: Boolean = false
	var consentForm: ConsentForm? = null
	var consentCallback: ConsentForm.OnConsentFormDismissedListener? = null
	val consentErrorLive: MutableLiveData<FormError?> = MutableLiveData()
	val consentRequiredLive: MutableLiveData<Boolean> get() = privacyOptionsRequiredLive.value
	val consentFinishedLive: MutableLiveData<Boolean> get() = consentStatusLazy.value
	/** Banner allowed (MainActivityCallback 1), ad flow over (2), consent flow over (3). */
	val accessFlow get() = privacyOptionsLazy
	val downloadFlow get() = adsReadyLive
	val alertFlow get() = consentStatusLazy

	fun consentInformation(): ConsentInformation = getConsentInfo()

	fun showInterstitialAd(activity: Activity, callbackResult: Any?, onFinishCallback: (Boolean, Any?) -> Any?) =
		showInterstitial(activity, callbackResult) { shown, result -> onFinishCallback(shown, result) }

	/** The mix now playing, if any: where a locked sound was asked for. */
	fun currentPlacement(): String? = DeepSleepSoundsPlayer.mixName

	companion object {
		@JvmStatic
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
			viewModel.adsReadyLive.value.setValue(true)
		}
	}

	/** Where a store sound is opened from (SoundsFragmentHandler): the mix now playing, if any. */
	fun launchType(): String? = currentPlacement()
}
