package androidx.lifecycle

import android.content.IntentFilter
import android.widget.ImageView

import broadcast.LocalBroadcasts
import channels.ValueSink
import channels.ValueSinkImpl
import choices.ChoiceItem
import choices.ChoiceViewHolder
import collect.CompactMap

import com.renrivel.whitenoise.MainActivity
import com.renrivel.whitenoise.R
import com.renrivel.whitenoise.audio.DeepSleepSoundsPlayer
import com.renrivel.whitenoise.views.onboarding.model.OnboardingSelectionOption
import com.revenuecat.purchases.Offerings
import com.revenuecat.purchases.Purchases
import com.midetec.sgplayerandroid.MideTecPlayer
import com.midetec.sgplayerandroid.Sound

import constraints.ConstraintsState
import converters.WorkTypeConverters
import coroutine.LaunchedTask
import dbutil.StatementUtils
import fragmentcallbacks.FragmentCallback
import gate.PlaybackGate
import handlers.HandlerScheduler
import io.DataSerializer
import items.ListEntry

import java.util.ArrayList
import java.util.Objects

import kotlin.jvm.internal.Ref

import launches.PendingLaunch
import main.FadeOutListener
import app.core3.MainActivityCallback
import main.PaywallViewModel
import main.PlaybackPolicy
import main.SoundSelection
import nav.AnimationSpec
import nav.BackStackEntry
import nav.Destination
import nav.DestinationGraph
import nav.DestinationNavigator
import nav.GraphInflater
import nav.NavLambdas
import nav.NavOptionsDsl
import nav.NavigationController
import nav.NavigationOptions
import nav.PopUpToSpec
import navextras.NavigationExtras
import player.PlayerFragment
import prefs.EditablePrefs
import screens.ScreenActions
import seq.SequenceBuilders
import seq.SequenceOps
import settings.SettingsRepository
import soundchecks.SoundChecks
import soundlist.SoundListAdapter
import soundlist.SoundListCallback
import sqlite.DbConnection
import state.AppFlowState

import studios.slumber.common.CommonGlobal
import studios.slumber.common.Logger
import studios.slumber.common.extensions.launchDefault
import studios.slumber.common.extensions.setOnSingleClickListener
import studios.slumber.common.purchases.domain.PurchaseTools

import tasks.PendingTask
import ui.ObserverAdapter
import ui.OnboardingOptionHolder
import ui.SuspendAction
import work.WorkConstraints
import work.WorkData
import work.WorkState
import workdb.DependencyRecord
import workdb.DependencyStore
import workdb.PreferenceRecord
import workdb.PreferenceStore
import workdb.ProgressRecord
import workdb.ProgressStore
import workdb.SystemIdRecord
import workdb.SystemIdStore
import workdb.WorkNameRecord
import workdb.WorkNameStore
import workdb.WorkSpecRecord
import workdb.WorkSpecStore
import workdb.WorkSpecWithRelations
import workdb.WorkTagRecord
import workdb.WorkTagStore

/** Shared callback object: [a] selects the behaviour, [b] and [c] are the values it captured. */
class i1(
    val a: Int,
    val b: Any?,
    val c: Any?
) : (Any?) -> Any? {

    /**
     * Builds behaviour 19, with the navigator in b and the options in c; the extras argument is
     * not stored.
     */
    constructor(navigator: DestinationNavigator, navOptions: NavigationOptions, extras: NavigationExtras?) : this(19, navigator, navOptions)

    /**
     * Dispatches on a. b, c and p are cast to the types each branch expects, so a mismatched value
     * throws ClassCastException.
     */
    override fun invoke(p: Any?): Any? {
        return when (a) {
            0 -> {
                val liveData = b as n0
                val firstRef = c as Ref.BooleanRef
                val current = liveData.d()
                // Forward the value only the first time or when it differs from the current one.
                if (firstRef.element || (current == null && p != null) || (current != null && current != p)) {
                    // The flag is cleared before forwarding, so every later value is compared with
                    // the current value instead of being passed through.
                    firstRef.element = false
                    liveData.k(p)
                }
                Unit
            }
            1 -> {
                (b as n0).k((c as (Any?) -> Any?).invoke(p))
                Unit
            }
            2 -> {
                val holder = b as OnboardingOptionHolder
                val option = c as OnboardingSelectionOption
                holder.onOptionSelected.invoke(option)
                Unit
            }
            3 -> {
                val store = b as DependencyStore
                val record = c as DependencyRecord
                val connection = p as DbConnection
                // The record is captured when this object is built. Only the connection arrives
                // later, through p.
                store.insertAdapter.insert(connection, record)
                Unit
            }
            4 -> {
                val store = b as PreferenceStore
                val record = c as PreferenceRecord
                val connection = p as DbConnection
                store.insertAdapter.insert(connection, record)
                Unit
            }
            5 -> {
                val store = b as SystemIdStore
                val record = c as SystemIdRecord
                val connection = p as DbConnection
                store.insertAdapter.insert(connection, record)
                Unit
            }
            6 -> {
                val store = b as WorkNameStore
                val record = c as WorkNameRecord
                val connection = p as DbConnection
                store.insertAdapter.insert(connection, record)
                Unit
            }
            7 -> {
                val store = b as ProgressStore
                val record = c as ProgressRecord
                val connection = p as DbConnection
                store.insertAdapter.insert(connection, record)
                Unit
            }
            8 -> {
                val workState = b as WorkState
                val id = c as String
                val connection = p as DbConnection
                // The state is stored as its integer code. The branch returns the changed-row
                // count, which is the last value in the try block.
                val statement = connection.prepare("UPDATE workspec SET state=? WHERE id=?")
                try {
                    statement.bindLong(1, WorkTypeConverters.stateToInt(workState).toLong())
                    statement.bindText(2, id)
                    statement.step()
                    StatementUtils.changedRowCount(connection)
                } finally {
                    // The statement is closed in finally even when binding or stepping throws.
                    statement.close()
                }
            }
            9 -> {
                val store = b as WorkSpecStore
                val record = c as WorkSpecRecord
                val connection = p as DbConnection
                store.insertAdapter.insert(connection, record)
                Unit
            }
            10 -> {
                val output = b as WorkData
                val id = c as String
                val connection = p as DbConnection
                val statement = connection.prepare("UPDATE workspec SET output=? WHERE id=?")
                try {
                    // Output is stored as a serialized blob. This branch returns Unit and does not
                    // read a row count.
                    statement.bindBlob(1, DataSerializer.toByteArray(output))
                    statement.bindText(2, id)
                    statement.step()
                } finally {
                    statement.close()
                }
                Unit
            }
            11 -> {
                val tag = b as String
                val store = c as WorkSpecStore
                val connection = p as DbConnection
                // The same statement is stepped twice. The first pass only collects ids, and the
                // second pass builds the rows after tags and progress are loaded.
                val statement = connection.prepare("SELECT id, state, output, run_attempt_count, generation, required_network_type, required_network_request, requires_charging, requires_device_idle, requires_battery_not_low, requires_storage_not_low, trigger_content_update_delay, trigger_max_content_delay, content_uri_triggers, initial_delay, interval_duration, flex_duration, backoff_policy, backoff_delay_duration, last_enqueue_time, period_count, next_schedule_time_override, stop_reason FROM workspec WHERE id IN\n            (SELECT work_spec_id FROM worktag WHERE tag=?)")
                try {
                    statement.bindText(1, tag)
                    // Both maps start with capacity 0 and get one empty list per distinct id. The
                    // containsKey check stops a repeated id from replacing a list.
                    val tagsById = CompactMap<String, ArrayList<Any?>>(0)
                    val progressById = CompactMap<String, ArrayList<Any?>>(0)
                    while (statement.step()) {
                        val tagKey = statement.getText(0)
                        if (!tagsById.containsKey(tagKey)) {
                            tagsById.put(tagKey, ArrayList())
                        }
                        val progressKey = statement.getText(0)
                        if (!progressById.containsKey(progressKey)) {
                            progressById.put(progressKey, ArrayList())
                        }
                    }
                    // Rewinds the statement so the second loop reads the rows again.
                    statement.reset()
                    // These loads fill the lists already in the maps. They must run before the
                    // second pass, because that pass reads the lists by id.
                    store.loadTags(connection, tagsById)
                    store.loadProgress(connection, progressById)
                    val list = ArrayList<Any?>()
                    while (statement.step()) {
                        val id = statement.getText(0)
                        // Column indexes follow the SELECT order. For example, 14 is initial_delay
                        // and 22 is stop_reason.
                        val workState = WorkTypeConverters.intToState(statement.getLong(1).toInt())
                        val blob = statement.getBlob(2)
                        val output = DataSerializer.fromByteArray(blob)
                        val runAttemptCount = statement.getLong(3).toInt()
                        val generation = statement.getLong(4).toInt()
                        val initialDelay = statement.getLong(14)
                        val intervalDuration = statement.getLong(15)
                        val flexDuration = statement.getLong(16)
                        val backoffPolicy = WorkTypeConverters.intToBackoff(statement.getLong(17).toInt())
                        val backoffDelay = statement.getLong(18)
                        val lastEnqueueTime = statement.getLong(19)
                        val periodCount = statement.getLong(20).toInt()
                        val nextScheduleTimeOverride = statement.getLong(21)
                        val stopReason = statement.getLong(22).toInt()
                        val networkKind = WorkTypeConverters.intToNetworkKind(statement.getLong(5).toInt())
                        val networkRequest = WorkTypeConverters.bytesToNetworkRequest(statement.getBlob(6))
                        // Flags are stored as integers. Any nonzero value reads as true, so 2 and
                        // 1 both mean required.
                        val requiresCharging = statement.getLong(7).toInt() != 0
                        val requiresDeviceIdle = statement.getLong(8).toInt() != 0
                        val requiresBatteryNotLow = statement.getLong(9).toInt() != 0
                        val requiresStorageNotLow = statement.getLong(10).toInt() != 0
                        val triggerContentUpdateDelay = statement.getLong(11)
                        val triggerMaxContentDelay = statement.getLong(12)
                        val contentUriTriggers = WorkTypeConverters.bytesToTriggers(statement.getBlob(13))
                        val workConstraints = WorkConstraints(networkRequest, networkKind, requiresCharging, requiresDeviceIdle, requiresBatteryNotLow, requiresStorageNotLow, triggerContentUpdateDelay, triggerMaxContentDelay, contentUriTriggers)
                        // getValue throws for a missing key. Every id read here was added in the
                        // first pass over the same statement.
                        val tagsValue = tagsById.getValue(statement.getText(0))
                        val tags = tagsValue as List<Any?>
                        val progressValue = progressById.getValue(statement.getText(0))
                        val progress = progressValue as List<Any?>
                        list.add(WorkSpecWithRelations(id, workState, output, initialDelay, intervalDuration, flexDuration, workConstraints, runAttemptCount, backoffPolicy, backoffDelay, lastEnqueueTime, periodCount, generation, nextScheduleTimeOverride, stopReason, tags, progress))
                    }
                    // The list is empty when no work spec has the tag.
                    list
                } finally {
                    statement.close()
                }
            }
            12 -> {
                val store = b as WorkTagStore
                val record = c as WorkTagRecord
                val connection = p as DbConnection
                store.insertAdapter.insert(connection, record)
                Unit
            }
            13 -> {
                val scheduler = b as HandlerScheduler
                val task = c as PendingTask
                scheduler.handler.removeCallbacks(task)
                Unit
            }
            14 -> {
                val function = b as (Any?, Any?) -> Any?
                val entry = c as ListEntry
                // Only the entry's key is passed on. The second argument is always null.
                function.invoke(entry.key, null)
                Unit
            }
            15 -> {
                val holder = b as ChoiceViewHolder
                val item = c as ChoiceItem
                holder.onChoiceSelected.invoke(item)
                Unit
            }
            16 -> {
                val selection = b as SoundSelection
                val activity = c as MainActivity
                val sound = selection.sound
                // Details are shown only for a present sound that passes the availability check.
                // Anything else opens the picker.
                if (sound != null && SoundChecks.isAvailable(sound)) {
                    ScreenActions.showSoundDetails(activity, sound.title, true, activity.settingsViewModel().currentSelection(), null, false, 24)
                } else {
                    ScreenActions.showSoundPicker(activity)
                }
                Unit
            }
            17 -> {
                val activity = b as MainActivity
                val previousState = c as AppFlowState
                val newState = p as AppFlowState
                val onboardingState = AppFlowState.RUNNING_ONBOARDING
                if (newState == onboardingState) {
                    // The onboarding graph is installed only when its fragment is not already a
                    // destination, so re-entering this state keeps the existing graph.
                    if (!activity.hasDestination(R.id.onboardingFragment)) {
                        Logger.leaveTrace("Onboarding navigation graph added", source = activity)
                        val controller = activity.navController()
                        val graph = (activity.navController().inflater.value as GraphInflater).inflate(R.navigation.mobile_navigation)
                        // The start destination is set before setGraph, so the new graph opens on
                        // onboarding.
                        graph.graphCore.setStartDestination(R.id.onboardingFragment)
                        val core = controller.core
                        core.setGraph(graph, null)
                    }
                    activity.setOnboardingVisible(true)
                } else {
                    // Every state other than onboarding runs the home setup below.
                    activity.onboardingViewModel().completionEvent.j(activity)
                    val viewModel = activity.mainViewModel()
                    b1_2.i(viewModel).launchDefault(SuspendAction(2, null, 2))
                    // This decides how the home graph appears. When leaving onboarding, the
                    // overlay fades out and FadeOutListener receives the same duration. Otherwise
                    // the graph is shown directly.
                    val fromOnboarding = previousState == onboardingState
                    if (!activity.hasDestination(R.id.soundsFragment)) {
                        Logger.leaveTrace("Home navigation graph added", source = activity)
                        // The duration comes from a resource, so the fade and the direct
                        // transition share one configured length.
                        val duration = activity.getResources().getInteger(R.integer.transition_motion_duration_large).toLong()
                        if (fromOnboarding) {
                            activity.binding.fadeOverlay.animate().alpha(0.0f).setDuration(duration).setListener(FadeOutListener(activity, duration)).start()
                        } else {
                            MainActivity.showHomeGraph(activity, duration, false)
                        }
                    }
                    activity.setOnboardingVisible(false)
                    activity.setUpPlayer()
                    val broadcasts = LocalBroadcasts.getInstance(activity)
                    broadcasts.register(activity.playReceiver, IntentFilter("kAudioControllerPlay"))
                    broadcasts.register(activity.pauseReceiver, IntentFilter("kAudioControllerPause"))
                    broadcasts.register(activity.inadequateSpaceReceiver, IntentFilter("kInadequateSpaceAlert"))
                    broadcasts.register(activity.soundsListUpdatedReceiver, IntentFilter("kSoundsListUpdated"))
                    // 3 is AudioManager.STREAM_MUSIC, so the hardware volume keys adjust media
                    // volume while this activity is in front.
                    activity.setVolumeControlStream(3)
                    val binding = activity.binding
                    val snackbar = binding.permissionSnackbar
                    val actionButton = snackbar.snackBarActionButton
                    actionButton.setText(R.string.SG_ENABLE)
                    snackbar.snackBarMessage.setText(R.string.SG_PLAYER_PERMISSIONS_MESSAGE)
                    val enableCallback = MainActivityCallback(activity, 5)
                    // The single-click listener wraps the callback, so the enable action fires
                    // once per click burst.
                    actionButton.setOnSingleClickListener { enableCallback.invoke(it) }
                    (activity.bindingControls.playPauseButton as ImageView).setContentDescription(activity.getString(R.string.SG_PLAY))
                    val playPauseButton = activity.bindingControls.playPauseButton as ImageView
                    val playPauseCallback = MainActivityCallback(activity, 6)
                    playPauseButton.setOnSingleClickListener { playPauseCallback.invoke(it) }
                    binding.bottomNavigation.setOnNavigationItemSelectedListener(activity)
                    activity.playerViewModel().refresh()
                    // These observers are bound to the activity's lifecycle. The number given to
                    // MainActivityCallback selects which handler runs.
                    activity.mainViewModel().soundsState.e(activity, ObserverAdapter(MainActivityCallback(activity, 7), 7))
                    activity.playerViewModel().playbackState.e(activity, ObserverAdapter(MainActivityCallback(activity, 8), 7))
                    k1.a(activity.settingsViewModel().accessFlow.value as o0_2).e(activity, ObserverAdapter(MainActivityCallback(activity, 1), 7))
                    k1.a(activity.settingsViewModel().downloadFlow.value as o0_2).e(activity, ObserverAdapter(MainActivityCallback(activity, 2), 7))
                    k1.a(activity.settingsViewModel().alertFlow.value as o0_2).e(activity, ObserverAdapter(MainActivityCallback(activity, 3), 7))
                    activity.mainViewModel().navigationEvent.e(activity, ObserverAdapter(MainActivityCallback(activity, 4), 7))
                    val launchAction = ScreenActions.launchTracker(activity).current().action
                    Objects.toString(launchAction)
                    // Only a PendingLaunch action leads to navigation here. Any other action is
                    // ignored.
                    if (launchAction is PendingLaunch) {
                        activity.handlePendingLaunch(launchAction.target)
                    }
                }
                Unit
            }
            18 -> {
                val destination = b as Destination
                val core = (c as NavigationController).core
                val options = p as NavOptionsDsl
                val animAction = NavLambdas(0)
                val anim = AnimationSpec()
                // The enter and exit values start at -1 and can be changed by the NavLambdas(0)
                // action. The pop animations stay fixed at -1.
                anim.enter = -1
                anim.exit = -1
                animAction.invoke(anim)
                val builder = options.builder
                builder.enterAnim = anim.enter
                builder.exitAnim = anim.exit
                builder.popEnterAnim = -1
                builder.popExitAnim = -1
                // For a graph destination, the loop walks the sequence generated from it, looking
                // for the parent of the current destination.
                if (destination is DestinationGraph) {
                    val iterator = SequenceBuilders.generate(destination, NavLambdas(3)).iterator()
                    var candidate: Destination
                    var current: Destination?
                    // Walk up the hierarchy; without a match, pop up to the start of the root graph.
                    do {
                        if (!iterator.hasNext()) {
                            val graph = core.graph()
                            // The start id is the last element of the sequence generated from the
                            // root graph.
                            val startId = (SequenceOps.last(SequenceBuilders.generate(graph, NavLambdas(4))) as Destination).info.id
                            val popUpToAction = NavLambdas(1)
                            options.popUpToId = startId
                            val popUpTo = PopUpToSpec()
                            popUpToAction.invoke(popUpTo)
                            // Inclusive is copied from the spec after NavLambdas(1) configures it.
                            options.popUpToInclusive = popUpTo.inclusive
                            break
                        }
                        candidate = iterator.next() as Destination
                        current = core.currentDestination()
                    } while (candidate != (if (current != null) current.parent else null))
                }
                Unit
            }
            19 -> {
                val navigator = b as DestinationNavigator
                val navOptions = c as NavigationOptions
                val entry = p as BackStackEntry
                // The result is null when the entry has no destination or the navigator returns
                // null.
                val destination = entry.destination
                val entryState = entry.state
                var result: BackStackEntry? = null
                if (destination != null) {
                    val target = navigator.navigate(destination, entryState.arguments(), navOptions)
                    if (target != null) {
                        // The original entry is reused when the navigator returns the same
                        // destination. Otherwise a new entry is created with the target's default
                        // arguments merged in.
                        result = if (target == destination) entry else navigator.state().createEntry(target, target.withDefaultArguments(entryState.arguments()))
                    }
                }
                result
            }
            20 -> {
                val adapter = b as SoundListAdapter
                val sound = c as Sound
                val onSoundSelected = adapter.onSoundSelected
                // With no listener set, the tap does nothing.
                if (onSoundSelected != null) {
                    onSoundSelected.invoke(sound, true)
                }
                Unit
            }
            21 -> {
                val repository = b as SettingsRepository
                val value = c as String
                val editablePrefs = p as EditablePrefs
                // The value is written before the repository is notified, so afterValueSaved sees
                // it in the prefs. The branch returns null, not Unit.
                editablePrefs.set(SettingsRepository.VALUE_KEY, value)
                repository.afterValueSaved(editablePrefs, value)
                null
            }
            22 -> {
                val soundPlayer: MideTecPlayer = b as DeepSleepSoundsPlayer
                val fragment = c as PlayerFragment
                val gateLazy = fragment.playbackGate
                val paywallLazy = fragment.paywallViewModel
                // Toggles playback. If audio is playing, it pauses; if not, it starts playback,
                // unless access rules block it.
                if (soundPlayer.isAudioPlaying()) {
                    soundPlayer.pause()
                } else {
                    if (!(fragment.playbackPolicy.value as PlaybackPolicy).canPlayWithoutAccess()) {
                        paywallLazy.value as PaywallViewModel
                        // The paywall is reached only when the policy refuses playback without
                        // access and full access is not held.
                        if (!CommonGlobal.hasFullAccess) {
                            (gateLazy.value as PlaybackGate).prepare()
                            val paywall = paywallLazy.value as PaywallViewModel
                            val hostActivity = fragment.requireActivity()
                            paywall.showPaywall(hostActivity, null, FragmentCallback(fragment, 5))
                            // Returning here skips startPlayback, so nothing plays until the
                            // paywall callback acts.
                            return Unit
                        }
                    }
                    (gateLazy.value as PlaybackGate).startPlayback(fragment.requireActivity(), SoundListCallback(6))
                }
                Unit
            }
            // The value from handleOfferings is returned as is.
            23 -> PurchaseTools.handleOfferings(b as Purchases, c as String, p as Offerings)
            else -> {
                // Every a not listed above lands here, including values above 23.
                val task = b as LaunchedTask
                val sink = c as ValueSink
                val constraintsState = p as ConstraintsState
                // The task is cancelled before the state is offered, so it cannot run again after
                // this value.
                task.cancel(null)
                (sink as ValueSinkImpl).offer(constraintsState)
                Unit
            }
        }
    }
}
