package app.callbacks

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.AudioDeviceInfo
import androidx.recyclerview.widget.f0_2
import app.media.AnalyticsFlags
import app.media.MeasurementRuntime
import app.prefs.SoundListAdapter
import app.storage.ManageStorageViewModel
import audio.AudioRouteHandler
import broadcast.ReceiverRegistry
import broadcast.ScreenStateTracker
import capabilities.AudioCapabilityResolver
import com.google.android.gms.internal.measurement.zzaif
import com.renrivel.whitenoise.views.mixer.SavedMixesFragment
import com.midetec.sgplayerandroid.ItemType
import executors.ExecutorHolder
import intents.IntentProcessor
import intents.ReceiverTask
import playback.PlaybackAttributes
import scheduler.SchedulerTask
import scheduler.TaskScheduler
import studios.slumber.common.CommonGlobal
import tasks.IndexedTask

/**
 * type chooses how toolbar is cast and which branch runs. A mismatched pair throws
 * ClassCastException, and any type above 10 goes to the audio-route branch.
 */
class AppBroadcastReceiver: BroadcastReceiver {

    val toolbar: Any
    val type: Int

    constructor(toolbar: Any, type: Int) : super() {
        this.type = type
        this.toolbar = toolbar
    }

    /**
     * This constructor always uses type 5, the measurement branch.
     */
    constructor(appMeasurement: MeasurementRuntime) : super() {
        type = 5
        toolbar = appMeasurement
    }

    override fun onReceive(context: Context, intent: Intent?) {
        when (type) {
            0 -> {
                val adapter = (toolbar as SoundSearchDialogFragment).adapter
                adapter?.refreshAccess()
            }
            1 -> {
                val fragment = toolbar as SavedMixesFragment
                fragment.binding?.recyclerView?.adapter?.d()
                fragment.updateEmptyState()
            }
            2 -> {
                (toolbar as IntentProcessor).process(intent!!)
            }
            3 -> {
                val twoHoursDialog = toolbar as TaskScheduler
                TaskScheduler.executor.execute(SchedulerTask(twoHoursDialog, 2))
            }
            4 -> {
                (toolbar as ManageStorageViewModel).loadItems()
            }
            5 -> {
                val appMeasurement = toolbar as MeasurementRuntime
                // A null intent or null action is logged and ignored rather than thrown.
                val action = if (intent == null) {
                    MeasurementRuntime.ensureInitialized(appMeasurement.logger)
                    appMeasurement.logger.warning.log("App receiver called with null intent")
                    return
                } else {
                    intent.action ?: run {
                        MeasurementRuntime.ensureInitialized(appMeasurement.logger)
                        appMeasurement.logger.warning.log("App receiver called with null action")
                        return
                    }
                }

                when (action) {
                    "com.google.android.gms.measurement.BATCHES_AVAILABLE" -> {
                        MeasurementRuntime.ensureInitialized(appMeasurement.logger)
                        appMeasurement.logger.verbose.log("[sgtm] App Receiver notified batches are available")
                        MeasurementRuntime.ensureInitialized(appMeasurement.executor)
                        // The batches task gets this receiver, while the triggers task gets
                        // appMeasurement.
                        appMeasurement.executor.post(IndexedTask(this, 14))
                        return
                    }

                    "com.google.android.gms.measurement.TRIGGERS_AVAILABLE" -> {
                        zzaif.zza()
                        // Trigger notices are dropped unless the triggersAvailable flag is
                        // enabled.
                        if (!appMeasurement.config.isEnabled(
                                null,
                                AnalyticsFlags.triggersAvailable
                            )
                        ) {
                            return
                        }
                        MeasurementRuntime.ensureInitialized(appMeasurement.logger)
                        appMeasurement.logger.verbose.log("App receiver notified triggers are available")
                        MeasurementRuntime.ensureInitialized(appMeasurement.executor)
                        appMeasurement.executor.post(IndexedTask(appMeasurement, 15))
                        return
                    }

                }
                // Reached only for other actions, because both matched branches return.
                MeasurementRuntime.ensureInitialized(appMeasurement.logger)
                appMeasurement.logger.warning.log("App receiver called with unknown action")
            }
            6 -> {
                (toolbar as f0_2).o()
            }
            7 -> {
                val usbSoundPlayer = toolbar as ExecutorHolder
                usbSoundPlayer.executor.execute(ReceiverTask(22, this, context))
            }
            8 -> {
                val usbSoundPlayer = toolbar as SoundListAdapter
                val mediaTitle = intent?.getStringExtra("soundTitle")

                if (mediaTitle != null) {
                    // A missing extra gives -1. Progress is only ever raised, so stale updates
                    // cannot move it backwards.
                    val progress = intent!!.getIntExtra("progress", -1)
                    val filtered = usbSoundPlayer.sounds.filterValues {
                        if (it.title == mediaTitle && it.itemType != ItemType.CATEGORY) {
                            true
                        } else {
                            false
                        }
                    }

                    if (!filtered.isEmpty()) {
                        // If several non-category sounds share the title, only the first in map
                        // order is updated.
                        val item = filtered.values.first()
                        if (progress > item.downloadProgress) {
                            item.downloadProgress = progress
                        }

                        // Example: an item at index 3, with blank filter text and no full access,
                        // is notified at row 5.
                        var position = usbSoundPlayer.sounds.values.indexOf(item)
                        // two extra leading rows are shown in this state
                        if (usbSoundPlayer.filterText.isNullOrBlank() && !CommonGlobal.hasFullAccess) {
                            position += 2
                        }
                        usbSoundPlayer.a.d(position, 1)
                    }
                }
            }
            9 -> {
                val usbSoundPlayer = toolbar as ReceiverRegistry
                synchronized(usbSoundPlayer) {
                    val iterator = usbSoundPlayer.receiverFilters.entries.iterator()
                    // Matches are copied to a list before dispatch, so the map is not being
                    // iterated while receivers run. The registry lock is still held during those
                    // calls.
                    val list = ArrayList<BroadcastReceiver>()
                    while (iterator.hasNext()) {
                        val entry = iterator.next()
                        if ((entry.value as IntentFilter).hasAction(intent!!.action)) {
                            list.add(entry.key as BroadcastReceiver)
                        }
                    }
                    val size = list.size
                    for (i in 0 until size) {
                        list[i].onReceive(context, intent)
                    }
                }
            }
            10 -> {
                val usbSoundPlayer = toolbar as ScreenStateTracker
                // Any other action leaves isUserPresent unchanged.
                if (intent!!.action == "android.intent.action.USER_PRESENT") {
                    usbSoundPlayer.isUserPresent = true
                } else if ("android.intent.action.SCREEN_OFF" == intent.action) {
                    usbSoundPlayer.isUserPresent = false
                }
            }
            else -> {
                // Skips the sticky broadcast delivered at registration, so only later changes
                // reach the handler.
                if (!isInitialStickyBroadcast) {
                    val handler = toolbar as AudioRouteHandler
                    val data = AudioCapabilityResolver.resolve(
                        context,
                        intent,
                        handler.audioAttributes as PlaybackAttributes,
                        handler.routedDevice as AudioDeviceInfo?
                    )
                    handler.onCapabilitiesChanged(data)
                }
            }
        }
    }
}
