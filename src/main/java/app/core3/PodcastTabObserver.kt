/*
 * Reacts to the underFourteen flag once it is known; a null value is ignored. Outside onboarding
 * only, it settles ad consent: a true flag clears it, and a false flag requests a consent info
 * update. Then it tells local listeners that the sound list changed, works out and stores whether
 * the podcast tab shows, and caps the sleep timer. Last, it saves the flag on the onboarding view
 * model.
 */
package app.core3

import android.content.Context
import android.content.Intent
import androidx.lifecycle.Observer
import androidx.localbroadcastmanager.content.LocalBroadcastManager as LocalBroadcaster
import com.renrivel.whitenoise.MainActivity
import com.renrivel.whitenoise.R
import com.google.android.ump.ConsentDebugSettings
import com.google.android.ump.ConsentRequestParameters
import java.util.concurrent.TimeUnit
import studios.slumber.common.onboarding.OnboardingState
import studios.slumber.common.Logger

class PodcastTabObserver(val activity: MainActivity) : Observer<Boolean?> {
    override fun onChanged(underFourteen: Boolean?) {
        if (underFourteen != null) {
            if (underFourteen == false) {
                activity.preferences.setFadeOutDuration(0)
            }
            val purchaseFlowViewModel = activity.purchaseFlowViewModel
            // Consent is only touched once onboarding is no longer running.
            if (activity.onboardingViewModel.status.value != OnboardingState.RUNNING_ONBOARDING) {
                // For true, consent is skipped. The form and callback are dropped, and the
                // LiveData are posted as not required, finished and without error.
                if (underFourteen) {
                    purchaseFlowViewModel.consentForm = null
                    purchaseFlowViewModel.consentCallback = null
                    purchaseFlowViewModel.adsReadyLive.value.postValue(null)
                    purchaseFlowViewModel.consentErrorLive.postValue(null)
                    purchaseFlowViewModel.consentRequiredLive.postValue(false)
                    purchaseFlowViewModel.consentFinishedLive.postValue(true)
                } else {
                    val consentInformation = purchaseFlowViewModel.consentInformation()
                    val builder = ConsentRequestParameters.Builder()
                    val debugConfig = ConsentDebugSettings.Builder(activity).build()
                    builder.setConsentDebugSettings(debugConfig)
                    // For false, the consent SDK is asked for a fresh consent status. The two
                    // listeners receive the success result and the failure result.
                    consentInformation.requestConsentInfoUpdate(
                        activity,
                        builder.build(),
                        ConsentUpdateListener(purchaseFlowViewModel, activity),
                        RewardListener(purchaseFlowViewModel),
                    )
                }
            }
            LocalBroadcaster.getInstance(activity).sendBroadcast(Intent("kSoundsListUpdated"))
            val mainViewModel = activity.mainViewModel
            val prefs = mainViewModel.preferences
            val dev = mainViewModel.context.getSharedPreferences("testing_shared_preferences", Context.MODE_PRIVATE)
            // Because && binds tighter than ||, the testing flag alone forces the tab on.
            // Otherwise the tab needs the user preference (on by default), more than 14 whole days
            // since install, and a false flag. At 20160 minutes, toDays gives 14, which is not
            // enough; at 21600 minutes it gives 15, which is.
            val showPodcastTab = dev.getBoolean("forceShowingPodcastTab", false) ||
                prefs.sharedPreferences.getBoolean("userPreferencePodcastTabKey", true) &&
                TimeUnit.MINUTES.toDays(prefs.getMinutesSinceInstall()) > 14L &&
                !underFourteen
            val activityPreferences = activity.preferences
            val editor = activityPreferences.sharedPreferences.edit()
            editor.putBoolean("podcastTabPreviouslyShownKey", showPodcastTab)
            // apply writes the preference asynchronously, unlike the commit calls in the other
            // files.
            editor.apply()
            Logger.updateUserProperties(
                activityPreferences.context,
                mapOf("podcastTabPreviouslyShown" to showPodcastTab.toString()),
            )
            activity.binding.bottomNavigation.menu.findItem(R.id.navigation_podcast).isVisible = showPodcastTab
            val timerPreferences = activity.mainViewModel.preferences
            val sleepTimerMinutes = timerPreferences.playDuration
            // When the flag is false, a sleep timer of 0 or above 480 minutes is set to 480. For
            // example, 600 becomes 480 and 0 also becomes 480, while 30 stays as it is.
            if (!underFourteen && (sleepTimerMinutes == 0 || sleepTimerMinutes > 480)) {
                timerPreferences.setPlayDuration(480)
            }
            activity.onboardingViewModel.underFourteen = underFourteen
        }
    }
}
