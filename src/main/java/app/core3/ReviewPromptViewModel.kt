package app.core3

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.o0_2
import app.callbacks.ViewModelValueFactory
import app.lazy.LazyFactory
import app.lazy.LazyValue2
import app.prefs.AppPreferences
import com.bugsnag.android.i_2
import studios.slumber.common.model.ReviewRule
import java.util.concurrent.TimeUnit

// Decides whether the app may ask the user for a review.
class ReviewPromptViewModel(@JvmField val application: Application) : AndroidViewModel(application) {
	val settingsLazy: LazyValue2<AppPreferences> = LazyFactory.create(ViewModelValueFactory(this, 17))

	var requestInFlight: Boolean = false
	var rulesApplied: Boolean = false
	val reviewVisible: o0_2<Boolean> = o0_2(false)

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
		if (getSettings().prefs.getLong("lastReviewRequestTimestampKey", -1L) > threshold) {
			// Each early exit sets reviewVisible to false, so an earlier true does not linger.
			reviewVisible.k(false)
			return false
		}

		val sessionTracker = i_2.d().w
		if (sessionTracker != null && sessionTracker.b) {
			reviewVisible.k(false)
			return false
		}

		val reviewRequestCounter = getSettings().prefs.getInt("reviewRequestCounterKey", 0)
		// Example: counter 1 selects ReviewRule(5, 2, 3); counters 3 and above all use
		// ReviewRule(60, 10, 15).
		val criteria = reviewRules.getOrNull(reviewRequestCounter) ?: reviewRules.last()

		// toDays truncates, so 47 hours after install counts as 1 day.
		val elapsedDays = TimeUnit.MILLISECONDS.toDays(System.currentTimeMillis() - getSettings().installDate)
		val newVisibleLogic = ((elapsedDays >= criteria.minDaysAfterInstall)
			&& (getSettings().launches >= criteria.minLaunches)
			&& (getSettings().goodSoundPlays >= criteria.minKeyEvents))
		reviewVisible.k(newVisibleLogic)
		return newVisibleLogic
	}
}
