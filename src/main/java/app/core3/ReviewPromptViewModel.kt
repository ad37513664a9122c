package app.core3

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import app.lazy.LazyFactory
import app.lazy.LazyValue2
import app.prefs.AppPreferences
import com.bugsnag.android.Bugsnag
import studios.slumber.common.CommonGlobal
import studios.slumber.common.model.ReviewRule
import java.util.concurrent.TimeUnit

// Decides whether the app may ask the user for a review.
class ReviewPromptViewModel(@JvmField val application: Application) : AndroidViewModel(application) {
	val settingsLazy: LazyValue2<AppPreferences> = lazy { AppPreferences(application) }

	var requestInFlight: Boolean = false
	var rulesApplied: Boolean = false
	val reviewVisible: MutableLiveData<Boolean> = MutableLiveData(false)

	// One rule per review request already made; the last rule applies to all later requests.
	val reviewRules: List<ReviewRule> = listOf(
		ReviewRule(0, 0, 2),
		ReviewRule(5, 2, 3),
		ReviewRule(15, 5, 8),
		ReviewRule(60, 10, 15))


	fun getSettings(): AppPreferences {
		return settingsLazy.value
	}

	fun shouldRequestReview(): Boolean {
		val now = System.currentTimeMillis()
		val threshold = now - TimeUnit.HOURS.toMillis(24)
		// A missing timestamp reads as -1, which is never above the threshold, so a user never
		// asked passes. Any request in the last 24 hours blocks the prompt.
		if (getSettings().sharedPreferences.getLong("lastReviewRequestTimestampKey", -1L) > threshold) {
			// Each early exit sets reviewVisible to false, so an earlier true does not linger.
			reviewVisible.setValue(false)
			return false
		}

		val sessionTracker = Bugsnag.getLastRunInfo()
		if (sessionTracker != null && sessionTracker.crashed) {
			reviewVisible.setValue(false)
			return false
		}

		val reviewRequestCounter = getSettings().sharedPreferences.getInt("reviewRequestCounterKey", 0)
		// Example: counter 1 selects ReviewRule(5, 2, 3); counters 3 and above all use
		// ReviewRule(60, 10, 15).
		val criteria = reviewRules.getOrNull(reviewRequestCounter) ?: reviewRules.last()

		// toDays truncates, so 47 hours after install counts as 1 day.
		val elapsedDays = TimeUnit.MILLISECONDS.toDays(System.currentTimeMillis() - getSettings().installDate)
		val newVisibleLogic = ((elapsedDays >= criteria.minDaysAfterInstall)
			&& (getSettings().launches >= criteria.minLaunches)
			&& (getSettings()._30SPlays >= criteria.minKeyEvents))
		reviewVisible.setValue(newVisibleLogic)
		return newVisibleLogic
	}

	// MainActivity's playback state (it reaches this model as its playback model).
	val preferences: AppPreferences get() = getSettings()
	val reviewRequestThresholds: List<ReviewRule> get() = reviewRules
	var startupCompleted: Boolean = false
	var handledDeepLink: Boolean = false
	/** A mix menu asked MainActivity to sync (observed from onResume). */
	val mixMenuEvents: MutableLiveData<Unit> = MutableLiveData()
	var mixMenuRequested: Boolean = false
	var playMixRequested: Boolean = false

	/** The mix plays from the mix menu once start-up is over and no auto-play started a sound. */
	fun shouldPlayMix(): Boolean = startupCompleted && !rulesApplied

	/** Inside the 12-hour window a rewarded ad bought (AdsViewModel.grantAdFreeWindow), play needs no interstitial. */
	fun canSkipAds(): Boolean = CommonGlobal.validateAcquiredItem("sn_unlocked_sounds")

	/** Set by the sounds tab when the user came back from an ad or the store (SoundsFragmentHandler). */
	var refreshAccount: Boolean = false
}
