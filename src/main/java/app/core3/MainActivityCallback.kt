/*
 * Runs one of several main-screen reactions, chosen by the kind given at construction, on a single
 * nullable value, so one class can serve as many observer or completion lambdas. Kinds 0 to 8
 * react to flags or data from the activity's view models: review requests, the banner ad, the
 * ads-ready and startup-finished flags, the startup prompts, notification permission, the
 * play/pause control, the drawer card and the now-playing bar. Any other kind treats the value as
 * a Sound and shows locked content for it. Several branches pass follow-up work to
 * MainActivityTask, which acts on the same activity.
 */
package app.core3

import android.view.View
import com.google.android.gms.ads.AdRequest
import app.callbacks.ActionHandler
import app.callbacks.InitialValueFactory
import com.renrivel.whitenoise.MainActivity
import com.renrivel.whitenoise.audio.DeepSleepSoundsPlayer
import com.midetec.sgplayerandroid.Sound
import app.dialog.BatteryOptimizerDialogFragment as BatteryOptimizerDialog
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.flow.update
import app.navigation.ActivityNavigator
import app.navigation.showPaywall
import onboarding.LayoutChangeListener
import studios.slumber.common.CommonGlobal
import studios.slumber.common.Logger
import studios.slumber.common.extensions.requestInAppReview
import studios.slumber.common.extensions.isAppIgnoringBatteryOptimizations
import studios.slumber.common.extensions.isPortraitOnly
import studios.slumber.common.extensions.openNotificationsSettings
import studios.slumber.common.extensions.heightForCalculations
import studios.slumber.common.extensions.setOnSingleClickListener
import studios.slumber.common.view.ArtworkCoordinator

class MainActivityCallback(
    val activity: MainActivity,
    val kind: Int,
) : (Any?) -> Unit {
    /**
     * Each branch casts value to the type its kind expects, so the caller must pass that type. The
     * Boolean? branches act only on true, except kind 3, which also goes on for null.
     */
    override fun invoke(value: Any?) {
        when (kind) {
            0 -> {
                if (value as Boolean? == true) {
                    // When the review flow completes, task 0 records the request time and raises
                    // the request counter. The visible flag is then set back to false.
                    activity.requestInAppReview { MainActivityTask(activity, 0).invoke() }
                    activity.playbackViewModel.reviewVisible.setValue(false)
                }
            }
            1 -> {
                if (value as Boolean? == true) {
                    // A true flag loads a fresh ad request and shows the banner. False or null
                    // hides it with GONE, so it takes no layout space.
                    activity.binding.bannerAdView.loadAd(AdRequest.Builder().build())
                    activity.binding.bannerAdView.visibility = View.VISIBLE
                } else {
                    activity.binding.bannerAdView.visibility = View.GONE
                }
            }
            2 -> {
                if (value as Boolean? == true) {
                    // The ready flag is reset to false first, so each true value is acted on once.
                    // Then either the parked sound is handled or the pending session resumes, and
                    // task 3 opens the player.
                    activity.purchaseFlowViewModel.adsReadyLive.value.setValue(false)
                    // The sound parked by a tap on the sounds tab (SoundsFragmentHandler) comes first; a locked one shows the paywall.
                    val parked = activity.appStateViewModel
                    if (parked.pendingSound != null) parked.handlePendingSound(activity) { activity.showPaywall() }
                    else activity.sessionViewModel.resumePending(activity) { MainActivityTask(activity, 3).invoke() }
                }
            }
            3 -> {
                // Only an explicit false stops here; null and true both finish startup.
                if (value as Boolean? == false) return
                val mainViewModel = activity.mainViewModel
                val consentFormShown = activity.purchaseFlowViewModel.consentFormShown
                mainViewModel.startupFinished = true
                // consentFormShown is copied into the main view model before the purchase-flow
                // copy is cleared on the last line, because kind 4 reads the main view model's
                // copy to hold back the startup prompts. Clearing it first would lose the value.
                mainViewModel.consentFormShown = consentFormShown
                mainViewModel.pendingStateLive.setValue(mainViewModel.pendingState)
                activity.playbackViewModel.startupCompleted = true
                activity.syncMixState()
                activity.purchaseFlowViewModel.consentFormShown = false
            }
            4 -> {
                if (value as Boolean? != true) return
                val mainViewModel = activity.mainViewModel
                val preferences = mainViewModel.preferences
                // The battery optimizer alert takes precedence over the nag screen.
                run prompts@{
                    // The battery alert needs all of these: prompts not suppressed, no consent
                    // form shown this launch, the app still under battery optimization, no
                    // opt-out, at least 5 days (7200 minutes) since install, and at least the
                    // stored delay since the last alert.
                    if (!mainViewModel.promptsSuppressed && !mainViewModel.consentFormShown &&
                        !mainViewModel.context.isAppIgnoringBatteryOptimizations()
                    ) {
                        val sharedPreferences = preferences.sharedPreferences
                        // A missing timestamp defaults to -1, so the elapsed time comes out near
                        // the full epoch time and the first alert passes the delay check. The
                        // delay starts at 1440 minutes, which is one day.
                        if (!sharedPreferences.getBoolean("doNotShowBatteryOptimizerAlertKey", false) &&
                            preferences.getMinutesSinceInstall() >= TimeUnit.DAYS.toMinutes(5L) &&
                            TimeUnit.MILLISECONDS.toMinutes(
                                System.currentTimeMillis() -
                                    sharedPreferences.getLong("lastBatteryOptimizerAlertTimestampKey", -1L),
                            ) >= sharedPreferences.getLong("lastBatteryOptimizerAlertDelayKey", 1440L)
                        ) {
                            ActivityNavigator.showDialog(activity, BatteryOptimizerDialog())
                            val activityPreferences = activity.preferences
                            val editor = activityPreferences.sharedPreferences.edit()
                            editor.putBoolean("alreadyDisplayedBatteryOptimizerAlertKey", true)
                            editor.commit()
                            Logger.updateUserProperties(
                                activityPreferences.context,
                                mapOf("hasBatteryOptimizerAlertAlreadyDisplayed" to true.toString()),
                            )
                            activity.preferences.setBatteryOptimizerAlertTimestamp(System.currentTimeMillis())
                            val delayPreferences = activity.preferences
                            // Each alert shown doubles the wait before the next one: 1440 minutes
                            // becomes 2880, then 5760, and so on.
                            delayPreferences.setBatteryOptimizerAlertDelay(
                                delayPreferences.sharedPreferences.getLong("lastBatteryOptimizerAlertDelayKey", 1440L) * 2)
                            // Leaving the labelled block skips the nag-screen check, so at most
                            // one of the two prompts shows per call.
                            return@prompts
                        }
                    }
                    val viewModel = activity.mainViewModel
                    if (!viewModel.promptsSuppressed && !viewModel.consentFormShown && !CommonGlobal.hasFullAccess) {
                        val currentTimeMillis = System.currentTimeMillis()
                        val nagPreferences = viewModel.preferences
                        val lastNagScreen = nagPreferences.sharedPreferences.getLong(
                            "lastNagScreenTimestampKey",
                            nagPreferences.installDate,
                        )
                        // The nag screen shows only when more than 10 days have passed since the
                        // last nag, or since install when no nag time is stored. For example, 11
                        // days after install with no earlier nag, it appears.
                        if (currentTimeMillis > TimeUnit.DAYS.toMillis(10L) + lastNagScreen) {
                            ActivityNavigator.showNagScreen(activity)
                        }
                    }
                }
                // Whether one prompt showed or none did, both flags are cleared here, so they hold
                // back prompts for this pass only.
                val viewModel = activity.mainViewModel
                viewModel.promptsSuppressed = false
                viewModel.consentFormShown = false
            }
            5 -> {
                value as View
                // The in-app notification view is hidden first. Then either the runtime
                // notification permission is requested through the activity's launcher, or, when
                // that permission is not needed, the system notification settings open.
                activity.mainViewModel.inAppNotificationViewVisibilityManager.hide()
                if (activity.mainViewModel.inAppNotificationViewVisibilityManager
                        .notificationsPermissionValidator.needInAppNotificationPermission()
                ) {
                    activity.activityResultLauncher.launch("android.permission.POST_NOTIFICATIONS")
                } else {
                    activity.openNotificationsSettings()
                }
            }
            6 -> {
                value as View
                val player = DeepSleepSoundsPlayer.instance
                // Nothing happens when no player instance exists.
                if (player != null) {
                    if (player.isAudioPlaying) {
                        player.pause()
                    } else {
                        // Without full access, and when ads cannot be skipped, an interstitial is
                        // shown first with ActionHandler kind 4 as its handler. The early return
                        // keeps playback from starting directly.
                        if (!activity.playbackViewModel.canSkipAds() && !CommonGlobal.hasFullAccess) {
                            // What is paused is kept to resume once the ad flow ends (as the full player does).
                            activity.sessionViewModel.saveCurrent()
                            activity.purchaseFlowViewModel.showInterstitialAd(activity, null, ActionHandler(activity, 4))
                            return
                        }
                        // In every other case, play goes through the session view model, with
                        // InitialValueFactory 24 as its callback.
                        activity.sessionViewModel.onPlayClicked(activity) { InitialValueFactory(24).invoke() }
                    }
                }
            }
            7 -> {
                val visible = value as Boolean
                val root = activity.binding.drawer.root
                root.visibility = if (visible) View.VISIBLE else View.GONE
                // A hidden drawer keeps its last stored height; only a shown one is measured.
                if (visible) {
                    // The height can only be measured once the card has been laid out.
                    if (root.isLaidOut && !root.isLayoutRequested) {
                        val mainViewModel = activity.mainViewModel
                        val height = activity.binding.drawer.root.heightForCalculations()
                        mainViewModel.drawerHeight.update { height }
                    } else {
                        // If layout is still pending, the work goes to LayoutChangeListener kind
                        // 1, attached to the root, which is called on the next layout change.
                        root.addOnLayoutChangeListener(LayoutChangeListener(activity, 1))
                    }
                }
            }
            8 -> {
                // A null value returns before any view is touched.
                val data = value as PlayerUiData? ?: return
                // The now-playing icon gets a click handler only on portrait-only resources. The
                // artwork, the title and the visible play/pause button are set in every
                // orientation.
                if (activity.resources.isPortraitOnly()) {
                    val openNowPlaying = androidx.lifecycle.i1(16, data, activity)
                    activity.bindingControls.nowPlayingIcon.setOnSingleClickListener { openNowPlaying.invoke(it) }
                }
                (activity.lazyHelper.value as ArtworkCoordinator)
                    .loadArtwork(data.thumbArtwork, activity.bindingControls.nowPlayingIcon, false)
                activity.bindingControls.textView.text = data.title
                activity.bindingControls.playPauseButton.visibility = View.VISIBLE
            }
            else -> {
                // Every kind above 8 lands here, including SoundSelectionRunnable's kind 9. It
                // shows locked content under the sound's title.
                val sound = value as Sound
                val title = sound.title
                ActivityNavigator.showLockedContent(
                    activity,
                    title,
                    true,
                    activity.purchaseFlowViewModel.currentPlacement(),
                    false,
                    false,
                )
            }
        }
    }
}
