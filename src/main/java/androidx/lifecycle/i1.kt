/*
 * Runs one of several unrelated callbacks, chosen by the integer passed to the constructor; the
 * two captured values are cast inside each branch. A caller must pair each selector with objects
 * of the matching types, or the casts throw ClassCastException. The branches forward values into
 * LiveData, toggle an onboarding option, pass on a call-to-action title, open the player or home
 * screen, switch the main activity between its onboarding and home setups, gate playback behind an
 * interstitial, or cancel a job and relay a constraints state. The object itself holds no mutable
 * fields, so any state lives in the captured objects.
 */
package androidx.lifecycle

import android.content.IntentFilter
import android.widget.ImageView

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import app.appComponent
import app.appsflyer.DeepLinkTarget
import app.core3.AdsViewModel
import app.core3.AnimationEndListener
import app.core3.PlayerUiData
import app.navigation.ActivityNavigator
import app.player.PlayerViewModel
import app.settings.CallToAction
import app.ui.isSoundAvailable

import com.renrivel.whitenoise.MainActivity
import com.renrivel.whitenoise.R
import com.renrivel.whitenoise.audio.DeepSleepSoundsPlayer
import com.renrivel.whitenoise.views.onboarding.model.OnboardingSelectionOption
import com.midetec.sgplayerandroid.MideTecPlayer

import app.core3.MainActivityCallback
import app.callbacks.ActionHandler
import androidx.work.impl.constraints.ConstraintsState

import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.SendChannel

import onboarding.FunctionObserver
import onboarding.OptionViewHolder
import player.ui.PlayerDialogFragment
import studios.slumber.common.onboarding.OnboardingState

import studios.slumber.common.CommonGlobal
import studios.slumber.common.Logger
import studios.slumber.common.extensions.setOnSingleClickListener

import java.util.Objects

import kotlin.jvm.internal.Ref

/** Shared callback object: [a] selects the behaviour, [b] and [c] are the values it captured. */
class i1(
    val a: Int,
    val b: Any?,
    val c: Any?
) : (Any?) -> Unit {

    /**
     * Only the constructor values and the argument p are read. Branches 2, 14, 16 and 22 ignore p
     * entirely.
     */
    override fun invoke(p: Any?) {
        // Left out: 3-13, 18 and 19 (WorkManager's Room 2.7 DAO lambdas, the coroutines
        // HandlerContext and navigation-runtime internals, none served in a usable form) and 15,
        // 20, 21 and 23 (from another version: their holders, repository and offerings handler
        // exist nowhere). No caller builds them.
        when (a) {
            0 -> {
                // While the captured ref's element is true, any value passes, even one equal to
                // the current value. For example, with current "x", a first p of "x" is still
                // written. After that, a second "x" is dropped, "y" is written, and a null p over
                // a null current is dropped.
                val liveData = b as MutableLiveData<Any?>
                val firstRef = c as Ref.BooleanRef
                val current = liveData.value
                // Forward the value only the first time or when it differs from the current one.
                if (firstRef.element || (current == null && p != null) || (current != null && current != p)) {
                    // Clearing the flag before the write limits the comparison bypass to one call.
                    // Every later value must differ from the stored one, compared with equals.
                    firstRef.element = false
                    liveData.value = p
                }
                Unit
            }
            // Maps p through the captured function and writes the result without comparing.
            // Repeated equal results are still set, so observers are notified each time.
            1 -> {
                (b as MutableLiveData<Any?>).value = (c as (Any?) -> Any?).invoke(p)
                Unit
            }
            2 -> {
                // The holder receives the captured option, not p, so the selection target is fixed
                // when this object is built.
                val holder = b as OptionViewHolder
                val option = c as OnboardingSelectionOption
                holder.toggleOptionSelectionCallback.invoke(option)
                Unit
            }
            14 -> {
                val function = b as (Any?, Any?) -> Any?
                val entry = c as CallToAction
                // Only the entry's title resource is passed on. The second argument is always null.
                function.invoke(entry.titleResource, null)
                Unit
            }
            16 -> {
                val selection = b as PlayerUiData
                val activity = c as MainActivity
                // A null sound never reaches isSoundAvailable because the && short-circuits.
                val sound = selection.sound
                // The player opens only for a present sound that passes the availability check.
                // Anything else opens the sounds tab to pick one.
                if (sound != null && sound.isSoundAvailable()) {
                    ActivityNavigator.openPlayer(activity)
                } else {
                    ActivityNavigator.openHome(activity)
                }
                Unit
            }
            17 -> {
                val activity = b as MainActivity
                // previousState is captured at construction and newState arrives as p. Comparing
                // the two lets the else branch tell a move out of onboarding from any other
                // non-onboarding state.
                val previousState = c as OnboardingState?
                val newState = p as OnboardingState?
                val onboardingState = OnboardingState.RUNNING_ONBOARDING
                // A repeated RUNNING_ONBOARDING still calls setOnboardingVisible. The
                // hasDestination check keeps the graph from being inflated and set again.
                if (newState == onboardingState) {
                    if (!activity.hasDestination(R.id.onboardingFragment)) {
                        Logger.leaveTrace("Onboarding navigation graph added", context = activity)
                        val controller = activity.navController()
                        val graph = activity.navController().navInflater.inflate(R.navigation.mobile_navigation)
                        // The start destination is overridden before setGraph, so the controller
                        // opens on the onboarding fragment rather than the graph's declared start.
                        graph.setStartDestination(R.id.onboardingFragment)
                        val core = controller
                        core.setGraph(graph, null)
                    }
                    activity.setOnboardingVisible(true)
                } else {
                    // Any other state, null included, takes this path. Completion observers bound
                    // to the activity are removed first, so they no longer react while home setup
                    // proceeds.
                    activity.onboardingViewModel().completionEvent.removeObservers(activity)
                    val viewModel = activity.mainViewModel()
                    // This decides how the home graph appears. When leaving onboarding, the
                    // overlay fades out and AnimationEndListener gets the same duration. Otherwise
                    // the graph is shown directly.
                    val fromOnboarding = previousState == onboardingState
                    // Only the graph setup is guarded. Everything from setOnboardingVisible(false)
                    // down runs each time this branch runs.
                    if (!activity.hasDestination(R.id.soundsFragment)) {
                        Logger.leaveTrace("Home navigation graph added", context = activity)
                        // The same large motion duration drives both paths: the overlay fade and
                        // the direct navigateToSounds call.
                        val duration = activity.getResources().getInteger(R.integer.transition_motion_duration_large).toLong()
                        if (fromOnboarding) {
                            activity.binding.fadeOverlay.animate().alpha(0.0f).setDuration(duration).setListener(AnimationEndListener(activity, duration)).start()
                        } else {
                            MainActivity.navigateToSounds(activity, duration, false)
                        }
                    }
                    activity.setOnboardingVisible(false)
                    activity.setUpPlayer()
                    // The receivers are the activity's own fields, so unregistering them later
                    // needs those same instances.
                    val broadcasts = LocalBroadcastManager.getInstance(activity)
                    broadcasts.registerReceiver(activity.playReceiver, IntentFilter("kAudioControllerPlay"))
                    broadcasts.registerReceiver(activity.pauseReceiver, IntentFilter("kAudioControllerPause"))
                    broadcasts.registerReceiver(activity.inadequateSpaceReceiver, IntentFilter("kInadequateSpaceAlert"))
                    broadcasts.registerReceiver(activity.soundsListUpdatedReceiver, IntentFilter("kSoundsListUpdated"))
                    activity.setVolumeControlStream(3)
                    val binding = activity.binding
                    val snackbar = binding.permissionSnackbar
                    val actionButton = snackbar.snackBarActionButton
                    actionButton.setText(R.string.SG_ENABLE)
                    snackbar.snackBarMessage.setText(R.string.SG_PLAYER_PERMISSIONS_MESSAGE)
                    val enableCallback = MainActivityCallback(activity, 5)
                    actionButton.setOnSingleClickListener { enableCallback.invoke(it) }
                    (activity.bindingControls.playPauseButton as ImageView).setContentDescription(activity.getString(R.string.SG_PLAY))
                    val playPauseButton = activity.bindingControls.playPauseButton as ImageView
                    val playPauseCallback = MainActivityCallback(activity, 6)
                    playPauseButton.setOnSingleClickListener { playPauseCallback.invoke(it) }
                    binding.bottomNavigation.setOnNavigationItemSelectedListener(activity)
                    // launchPlayback runs before the observers below are attached. LiveData
                    // delivers the latest value to each new active observer, so none of them
                    // misses the current state.
                    activity.playerViewModel().launchPlayback()
                    // Each observer is bound to the activity's lifecycle and is removed
                    // automatically when the activity is destroyed.
                    activity.mainViewModel().soundsState.observe(activity, FunctionObserver(MainActivityCallback(activity, 7), 7))
                    // The three settings flows after this line are filtered with
                    // distinctUntilChanged, so their callbacks see a value only when it differs
                    // from the last one. The sounds, player and navigation observers receive every
                    // emission.
                    activity.playerViewModel().stateLiveData.observe(activity, FunctionObserver(MainActivityCallback(activity, 8), 7))
                    (activity.settingsViewModel().accessFlow.value as LiveData<Any?>).distinctUntilChanged().observe(activity, FunctionObserver(MainActivityCallback(activity, 1), 7))
                    (activity.settingsViewModel().downloadFlow.value as LiveData<Any?>).distinctUntilChanged().observe(activity, FunctionObserver(MainActivityCallback(activity, 2), 7))
                    (activity.settingsViewModel().alertFlow.value as LiveData<Any?>).distinctUntilChanged().observe(activity, FunctionObserver(MainActivityCallback(activity, 3), 7))
                    activity.mainViewModel().navigationEvent.observe(activity, FunctionObserver(MainActivityCallback(activity, 4), 7))
                    val launchAction = appComponent(activity).router.currentTarget
                    Objects.toString(launchAction)
                    // Only a pending deep-link target leads to navigation here. No target is
                    // ignored.
                    if (launchAction is DeepLinkTarget) {
                        activity.handlePendingLaunch(launchAction)
                    }
                }
                Unit
            }
            22 -> {
                // b must be a DeepSleepSoundsPlayer, but it is used only through MideTecPlayer's
                // isAudioPlaying and pause.
                val soundPlayer: MideTecPlayer = b as DeepSleepSoundsPlayer
                val fragment = c as PlayerDialogFragment
                // The dialog's view models are scoped to the activity, so the provider returns the
                // same instances.
                val gateLazy = lazy { ViewModelProvider(fragment.requireActivity())[PlayerViewModel::class.java] }
                val paywallLazy = lazy { ViewModelProvider(fragment.requireActivity())[AdsViewModel::class.java] }
                // A playing sound is only paused. The ad and access checks apply only on the way
                // to starting playback.
                if (soundPlayer.isAudioPlaying) {
                    soundPlayer.pause()
                } else {
                    // There are three outcomes. If ads can be skipped, or the user has full
                    // access, onPlayClicked runs directly. Otherwise the current state is saved,
                    // an interstitial is shown, and ActionHandler receives its two result values.
                    if (!(fragment.requireActivity() as MainActivity).playbackViewModel.canSkipAds()) {
                        paywallLazy.value
                        if (!CommonGlobal.hasFullAccess) {
                            gateLazy.value.saveCurrent()
                            val paywall = paywallLazy.value
                            val hostActivity = fragment.requireActivity()
                            paywall.showInterstitial(hostActivity, null) { shown, result -> ActionHandler(fragment, 5).invoke(shown, result) }
                            // Returning here skips onPlayClicked on the interstitial path.
                            return
                        }
                    }
                    // The empty lambda means nothing runs here once onPlayClicked completes.
                    gateLazy.value.onPlayClicked(fragment.requireActivity()) { }
                }
                Unit
            }
            else -> {
                // Every a not listed above lands here, including the kinds left out and values
                // above 23.
                val task = b as Job
                val sink = c as SendChannel<ConstraintsState>
                val constraintsState = p as ConstraintsState
                // The job is cancelled before the state is sent. trySend never suspends: a full or
                // closed channel makes it return a failed result instead of throwing.
                task.cancel(null)
                sink.trySend(constraintsState)
                Unit
            }
        }
    }
}
