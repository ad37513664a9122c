/*
 * Implements a single Android ServiceConnection whose connect and disconnect handling is chosen by
 * type, and casts target to the owner that type expects. The billing branch stores the wrapped
 * binder on the client and switches its connectionState between 2 and 0. The sound branch installs
 * the player from the binder, restores the last mix or sound from shared preferences, and then
 * either opens a deep-linked sound or decides whether to auto-play, always ending with a
 * purchase-state reload. All other branches log the event and post a task holding this connection
 * to the owner's handler.
 */
package app.connections

import android.app.Application
import android.content.ComponentName
import android.content.Context
import android.content.ServiceConnection
import android.content.SharedPreferences
import android.graphics.Rect
import android.os.IBinder

import app.connections.BillingServiceStub as zzax
import app.connections.BillingLog as zzc
import com.google.common.util.concurrent.PathDataUtils
import com.renrivel.whitenoise.MainActivity
import com.renrivel.whitenoise.audio.DeepSleepSoundsPlayer
import com.midetec.sgplayerandroid.MideTecPlayer
import com.midetec.sgplayerandroid.Sound

import java.util.Objects

import connectiontasks.ServiceConnectedTask
import app.core3.SoundSelectionRunnable
import app.appsflyer.ContentDeepLink
import app.lazy.LazyFactory
import app.appComponent
import app.prefs.DependencyFactory
import app.prefs.SavedMix
import app.prefs.SoundRegistry
import servicebinding.DefaultWindow
import servicebinding.ServiceDisconnectedTask
import servicelink.ActivityFinder
import servicelink.ServiceConnectedRunnable
import servicelink.ServiceDisconnectedRunnable
import app.sleep.SleepTimer
import app.ui.createFanSound

import studios.slumber.common.CommonGlobal
import studios.slumber.common.extensions.windowMetrics

// Shared service connection; [type] selects the owner held in [target]:
// 0 billing override service, 1 sound player service, 2 and others post to their owner's handler.
class MultiServiceConnection(@JvmField val target: Any, @JvmField val type: Int) :
    ServiceConnection {
    override fun onServiceConnected(
        name: ComponentName,
        service: IBinder,
    ) {
        when (type) {
            0 -> {
                zzc.zzn("BillingClientTesting", "Billing Override Service connected.")
                // Throws ClassCastException if the target does not match type 0, and the same
                // holds for every branch cast below.
                val billingClient = target as BillingServiceClient
                billingClient.service = zzax.zzb(service)
                // Set only after the service field is filled, so a state of 2 always comes with a
                // service; a disconnect writes null and 0.
                billingClient.connectionState = 2
                billingClient.reportEvent(26)
            }

            1 -> {
                Objects.toString(service)
                val activity = target as MainActivity
                val application: Application = activity.application
                // Both casts are safe casts, so an unexpected binder gives a null player and skips
                // the restore, while the callback registration and routing below still run.
                val binder = service as? MideTecPlayer.LocalBinder
                val player = binder?.instance as? DeepSleepSoundsPlayer
                // Restoring happens only when the binder holds a new instance, so a reconnect that
                // returns the current player does not add its sounds a second time.
                if (player != null && DeepSleepSoundsPlayer.instance != player) {
                    DeepSleepSoundsPlayer.instance = player
                    Objects.toString(player)
                    val context: Context = PathDataUtils.getAppContext()
                    val mPrefs: SharedPreferences =
                        context.getSharedPreferences(
                            "com.renrivel.whitenoise.preference_file_key",
                            Context.MODE_PRIVATE
                        )
                    LazyFactory.create(DependencyFactory(2))
                    val wasBeta: Boolean = mPrefs.getBoolean("userWasBetaKey", false)
                    val deepLinkPromoOpenedTimestampKey: Long =
                        mPrefs.getLong("deepLinkPromoOpenedTimestampKey", -1)
                    val messagingPromoExpireTimestampKey: Long =
                        mPrefs.getLong("messagingPromoExpireTimestampKey", -1)
                    var lastPlayedTitleIsMix: Boolean =
                        mPrefs.getBoolean("lastPlayedTitleIsMixKey", false)
                    // The stored flag decides between rebuilding a saved mix and adding one single
                    // sound.
                    if (lastPlayedTitleIsMix) {
                        val mostRecentMixTitle: String =
                            mPrefs.getString("lastSoundTitleKey", "FAN") ?: "FAN"
                        val mapOfPossibleSounds: MutableMap<String, SavedMix> =
                            SoundRegistry.localizedTitles

                        val mostRecentMix: SavedMix? = mapOfPossibleSounds[mostRecentMixTitle]
                        Objects.toString(mostRecentMix)
                        mapOfPossibleSounds.keys.joinToString()
                        // An unknown title or a mix with no items falls through to the
                        // single-sound path.
                        if (mostRecentMix != null && mostRecentMix.mixItems.isNotEmpty()) { // if the there are key/value pairs

                            DeepSleepSoundsPlayer.mixName = mostRecentMix.title

                            // for each sound listed in mixItems, add it to the player
                            for ((title, volume) in mostRecentMix.mixItems) {
                                // Items whose title resolves to no sound are skipped.
                                val sound = SoundRegistry.findSoundByTitle(title)
                                val currentSoundCount =
                                    DeepSleepSoundsPlayer.instance?.sounds?.size // count might change between iterations

                                if (sound != null && currentSoundCount != null) {
                                    // Without full access, items are added only while the player
                                    // holds fewer than two sounds. For example, if the player
                                    // starts empty and each add grows its list by one, a four-item
                                    // mix adds its first two items and skips the last two.
                                    if (CommonGlobal.hasFullAccess || currentSoundCount < 2) {
                                        sound.setVolume(volume.toFloat(), false)

                                        DeepSleepSoundsPlayer.instance?.addSound(sound, false)
                                    }
                                }
                            }


// if it isn't a mix, check the sound history or create a new fan sound
                        } else {
                            // The last sound recorded by the sleep timer takes priority, and a new
                            // fan sound is used only when there is none.
                            val soundToAdd: Sound =
                                (SleepTimer.lastSound ?: application.createFanSound())
                            DeepSleepSoundsPlayer.instance?.addSound(soundToAdd, false)
                        }
                    } else {
                        val soundToAdd: Sound = (SleepTimer.lastSound ?: application.createFanSound())
                        DeepSleepSoundsPlayer.instance?.addSound(soundToAdd, false)
                    }
                }
                // Runs on every type-1 connection, whether or not a new player was installed.
                DeepSleepSoundsPlayer.taskRemovedCallbacks.add(activity.releaseCallback)
                val target = appComponent(activity).router.currentTarget
                // A pending content deep link takes over here: the linked sound is selected on the
                // UI thread, and the auto-play decision and syncMixState are skipped.
                if (target is ContentDeepLink) {
                    activity.runOnUiThread(
                        SoundSelectionRunnable(
                            activity,
                            target.id
                        )
                    )
                } else {
                    val playbackViewModel = activity.playbackViewModel
                    val mainViewModel = activity.mainViewModel
                    // Resume the last sounds on launch when enabled, unless the window width changed
                    val autoPlayStarted: Boolean
                    // The skip flag is one-shot, so it is cleared as it is used and only this one
                    // connection is blocked from auto-play.
                    if (mainViewModel.skipAutoPlayOnce) {
                        mainViewModel.skipAutoPlayOnce = false
                        autoPlayStarted = false
                    } else if (!mainViewModel.autoPlayHandled) {
                        val rect: Rect = activity.windowMetrics()
                        val lastWidth = mainViewModel.lastWindowWidth
                        // With no stored width the window counts as unchanged. For example, a
                        // stored width of 1080 and a current width of 2200 counts as changed and
                        // blocks auto-play; 2200 is then stored either way for the next check.
                        val widthChanged = lastWidth != null && lastWidth != rect.width()
                        mainViewModel.lastWindowWidth = rect.width()
                        // Each nullable check uses == false or == true, so a missing player makes
                        // the whole condition false.
                        if (!widthChanged &&
                            mainViewModel.settings.sharedPreferences.getBoolean("playLastSoundOnLaunchKey", false) &&
                            DeepSleepSoundsPlayer.instance?.isAudioPlaying == false &&
                            DeepSleepSoundsPlayer.instance?.sounds?.isNotEmpty() == true
                        ) {
                            DeepSleepSoundsPlayer.instance?.play()
                            autoPlayStarted = true
                        } else {
                            autoPlayStarted = false
                        }
                    } else {
                        autoPlayStarted = false
                    }
                    // Records whether playback was started automatically on this connection.
                    playbackViewModel.rulesApplied = autoPlayStarted
                    activity.syncMixState()
                }
                // Called on both paths; a null player is reported as not playing.
                activity.reloadPurchaseState(
                    DeepSleepSoundsPlayer.instance?.isAudioPlaying == true,
                )
            }

            2 -> {
                val impl = target as DefaultWindow
                impl.logger.log("ServiceConnectionImpl.onServiceConnected(%s)", name)
                // Posting moves the work onto the owner's handler thread and passes along this
                // connection and the binder.
                impl.handler.post(ServiceConnectedTask(this, service))
            }

            else -> {
                // Every type other than 0, 1 and 2 is treated as an ActivityFinder owner.
                val impl = target as ActivityFinder
                impl.logger.log("ServiceConnectionImpl.onServiceConnected(%s)", name)
                impl.handler.post(ServiceConnectedRunnable(this, service))
            }
        }
    }

    override fun onServiceDisconnected(name: ComponentName) {
        when (type) {
            0 -> {
                zzc.zzo("BillingClientTesting", "Billing Override Service disconnected.")
                val billingClient = target as BillingServiceClient
                // Clearing the service together with the state keeps a state of 0 paired with no
                // service.
                billingClient.service = null
                billingClient.connectionState = 0
            }

            1 -> {
                // A sound-player disconnect changes nothing, so DeepSleepSoundsPlayer.instance and
                // its sounds stay as they were.
                Objects.toString(name)
            }

            2 -> {
                val impl = target as DefaultWindow
                // Mirrors the connect path by logging first and then handing the disconnect to the
                // owner's handler.
                impl.logger.log("ServiceConnectionImpl.onServiceDisconnected(%s)", name)
                impl.handler.post(ServiceDisconnectedTask(this, 1))
            }

            else -> {
                val impl = target as ActivityFinder
                impl.logger.log("ServiceConnectionImpl.onServiceDisconnected(%s)", name)
                impl.handler.post(ServiceDisconnectedRunnable(this, 0))
            }
        }
    }
}
