/*
 * Decides what the play control starts, and holds a request back when it cannot start yet. A
 * request either replays the saved mix that the shared DeepSleepSoundsPlayer reports, through
 * playMix, or resolves a single sound and passes it to startSound, which puts it into the player
 * through replaceSounds. currentSound, pendingOpen and pendingMix store a deferred request:
 * saveCurrent or a startSound that cannot play fill them in, and resumePending later replays
 * whichever is set, with a mix taking precedence. launchPlayback resolves a title inside
 * viewModelScope and hands it, with the player, to fetchArtworkSource.
 */
package app.player

import android.content.Context
import android.app.Activity
import android.app.Application
import android.content.Intent
import android.widget.Toast

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import app.lazy.LazyFactory

import app.media.SoundAnalytics

import app.messaging.support.MessagingBase

import app.navigation.ActivityNavigator

import app.prefs.AppPreferences
import app.prefs.DependencyFactory
import app.prefs.SavedMix
import app.prefs.SoundRegistry

import app.sleep.ui.TaggedLambda

import app.ui.createFanSound
import app.ui.isPremiumLocked
import app.ui.isSoundAvailable

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import kotlinx.coroutines.Job

import com.google.common.util.concurrent.PathDataUtils
import com.renrivel.whitenoise.R
import com.renrivel.whitenoise.audio.DeepSleepSoundsPlayer

import com.midetec.sgplayerandroid.Sound

import kotlin.jvm.internal.Ref

import studios.slumber.common.CommonGlobal
import studios.slumber.common.Logger
import studios.slumber.common.extensions.isInternetAvailable
import studios.slumber.common.extensions.launchIO
import studios.slumber.common.media.SwitchFunction0

/**
 * Owns no player; every playback call goes to the static DeepSleepSoundsPlayer.instance, and when
 * that is null most calls here quietly do nothing.
 */
class PlayerViewModel(app: Application) : AndroidViewModel(app) {

    private val application = app

    /**
     * The lazy value is cast to AppPreferences at each use, so the factory must yield that type or
     * the cast throws.
     */
    private val prefsHolder = LazyFactory.create(SwitchFunction0(this, 8))
    /**
     * Starts out null until something posts a value.
     */
    val stateLiveData = MutableLiveData<Any?>(null)

    /** The now-playing title and artworks (app/sleep/ui/TaggedLambda posts them to stateLiveData, which the bar and the full player observe). */
    val actionLiveData: MutableLiveData<Any?> get() = stateLiveData
    /**
     * Lets only one artwork load run at a time: launchPlayback cancels the previous job before it
     * stores the new one.
     */
    private var loadJob: Job? = null

    /**
     * Every path that sets currentSound or pendingMix clears the other, so a deferred request is
     * either a single sound or a mix.
     */
    private var currentSound: Sound? = null
    /**
     * Whether the full player should open once the deferred sound finally starts.
     */
    private var pendingOpen = false
    private var pendingMix: SavedMix? = null

    var pendingPause = false
    var pendingResume = false
    var lastTitle: String? = null

    /**
     * Captures what onPlayClicked would start without starting it, and clears pendingOpen so a
     * later resume will not open the player. If the player reports a mix whose name is missing
     * from SoundRegistry.savedMixes, the earlier pending state is left untouched.
     */
    fun saveCurrent() {
        val player = DeepSleepSoundsPlayer.instance
        if (player != null && player.hasMix()) {
            val mixName = DeepSleepSoundsPlayer.mixName
            val savedMix = SoundRegistry.savedMixes[mixName]
            if (savedMix != null) {
                pendingMix = savedMix
                currentSound = null
                pendingOpen = false
            }
        } else {
            val sound = resolveSound()
            currentSound = sound
            pendingOpen = false
            pendingMix = null
        }
    }

    /**
     * Never returns null. It falls back in three steps: the player's primary sound, then the
     * registry sound whose title is stored under lastSoundTitleKey (FAN when nothing is stored),
     * then a newly created fan sound.
     */
    fun resolveSound(): Sound {
        // Find the currently playing sound
        val playerSound = DeepSleepSoundsPlayer.instance?.primarySound
        if (playerSound != null) {
            return playerSound
        }

        // Search by last played title
        val lastPlayedTitle = (prefsHolder.value as AppPreferences).sharedPreferences.getString("lastSoundTitleKey", "FAN")
        val foundSound = SoundRegistry.findSoundByTitle(lastPlayedTitle ?: "FAN")
        if (foundSound != null) {
            return foundSound
        }

        // Return default fallback Sound
        return application.createFanSound()
    }

    /**
     * Takes the same branch as saveCurrent but acts at once; a mix name that is not among the
     * saved mixes starts nothing.
     */
    fun onPlayClicked(activity: Activity?, openPlayerCallback: () -> Unit) {
        val player = DeepSleepSoundsPlayer.instance
        if (player != null && player.hasMix()) {
            val mixName = DeepSleepSoundsPlayer.mixName
            val savedMix = SoundRegistry.savedMixes[mixName]
            if (savedMix != null) {
                playMix(savedMix)
            }
        } else {
            val sound = resolveSound()
            startSound(activity, sound, openPlayerCallback)
        }
    }

    fun playMix(savedMix: SavedMix) {
        // Copying into a new map keeps the trimming below away from savedMix.mixItems.
        val mixItems = mutableMapOf<String, Number>().apply {
            putAll(savedMix.mixItems)
        }
        // Cap the number of mix sounds by access level
        val limit = if (CommonGlobal.hasFullAccess) 10 else 2

        // mutableMapOf keeps insertion order, so the first limit entries survive. For example,
        // five items with limit 2 keep the first two and drop three. Keys are collected first and
        // removed afterwards, so the map is not changed while its keys are being iterated.
        val keysToRemove = mutableListOf<String>()
        if (mixItems.size > limit) {
            mixItems.keys.forEachIndexed { index, key ->
                if (index >= limit) {
                    keysToRemove.add(key)
                }
            }
            keysToRemove.forEach { mixItems.remove(it) }
        }

        val sounds = mutableListOf<Sound>()
        mixItems.forEach { entry ->
            val sound = SoundRegistry.findSoundByTitle(entry.key)
            // The safe call makes this false for a null sound, so titles missing from the registry
            // are skipped along with premium-locked ones.
            if (sound?.isPremiumLocked() == false) {
                sound.setVolume(entry.value.toFloat(), true)
                sounds.add(sound)
                // Schedules a download only when the file is missing and progress is 0 or -1. The
                // offline toast is only a warning: the sound stays in the list and is still handed
                // to the player.
                if (!sound.isSoundAvailable() && (sound.downloadProgress == 0 || sound.downloadProgress == -1)) {
                    MessagingBase.scheduleDownload(sound)
                    if (!application.isInternetAvailable()) {
                        Toast.makeText(
                            application,
                            application.getString(R.string.DOWNLOAD_FAILED_NO_INTERNET),
                            Toast.LENGTH_LONG
                        ).show()
                    }
                }
            }
        }

        // When every item is filtered out, the player is left as it is, but pendingMix is still
        // cleared below.
        if (sounds.isNotEmpty()) {
            val player = DeepSleepSoundsPlayer.instance
            val soundMap = player?.sounds ?: mutableMapOf<String, Sound>()
            val soundsToRemove = mutableListOf<String>()
            // Player sounds whose keys are not in the trimmed mix are marked for removal, so the
            // player ends up holding only the mix.
            soundMap.keys.forEach { key ->
                if (!mixItems.containsKey(key)) {
                    soundsToRemove.add(key)
                }
            }

            // Logs a pause for the current sounds and playback duration before the set changes,
            // and only while audio is playing.
            if (soundMap.isNotEmpty()) {
                val currentPlayer = DeepSleepSoundsPlayer.instance
                if (currentPlayer?.isAudioPlaying == true) {
                    val loggingPlayer = DeepSleepSoundsPlayer.instance
                    val loggingSounds = loggingPlayer?.sounds?.values?.toList() ?: emptyList()
                    val loggingPlayer2 = DeepSleepSoundsPlayer.instance
                    val isMix = loggingPlayer2?.hasMix() == true
                    SoundAnalytics.logPause(DeepSleepSoundsPlayer.playbackDuration, isMix, loggingSounds)
                }
            }

            soundsToRemove.forEach { title ->
                DeepSleepSoundsPlayer.instance?.removeSound(title)
            }

            // Sounds the player already holds only get their new volume and are not added a second
            // time.
            sounds.forEach { sound ->
                val currentPlayer = DeepSleepSoundsPlayer.instance
                if (currentPlayer?.sounds?.containsKey(sound.title) == true) {
                    DeepSleepSoundsPlayer.instance?.updateSoundVolume(sound.title, sound.volume)
                } else {
                    DeepSleepSoundsPlayer.instance?.addSound(sound, false)
                }
            }

            val mixTitle = savedMix.title
            // Only a titled mix is named, started and recorded as last played.
            if (mixTitle != null) {
                DeepSleepSoundsPlayer.mixName = mixTitle
                DeepSleepSoundsPlayer.instance?.play()

                val context = PathDataUtils.getAppContext()
                val sharedPreferences = context.getSharedPreferences("com.renrivel.whitenoise.preference_file_key", Context.MODE_PRIVATE)
                LazyFactory.create(DependencyFactory(2))

                sharedPreferences.getBoolean("userWasBetaKey", false)
                sharedPreferences.getLong("deepLinkPromoOpenedTimestampKey", -1L)
                sharedPreferences.getLong("messagingPromoExpireTimestampKey", -1L)

                // Records the mix title as the last played title and flags it as a mix; apply
                // writes asynchronously.
                sharedPreferences.edit().apply {
                    putString("lastSoundTitleKey", mixTitle)
                    putBoolean("lastPlayedTitleIsMixKey", true)
                    apply()
                }

                // Mirrors the two preferences into user properties, with the flag sent as the
                // string "true".
                val lastPlayedTitleEntry = "lastPlayedTitle" to mixTitle
                val isMixEntry = "lastPlayedTitleIsMix" to true.toString()
                Logger.updateUserProperties(
                    context,
                    mapOf(lastPlayedTitleEntry, isMixEntry)
                )
            }
        }
        pendingMix = null
    }

    /**
     * A pending mix wins over a pending sound, and the callback is passed on only if the deferred
     * request asked for the player to open.
     */
    fun resumePending(activity: Activity?, openPlayerCallback: () -> Unit) {
        val savedMix = pendingMix
        if (savedMix != null) {
            playMix(savedMix)
        } else {
            val sound = currentSound
            if (sound != null) {
                if (pendingOpen) {
                    startSound(activity, sound, openPlayerCallback)
                } else {
                    startSound(activity, sound, null)
                }
            }
        }
    }

    /**
     * Plays a single sound and calls openPlayerCallback only when the player takes it. A sound
     * that cannot play yet is stored as the pending request instead.
     */
    fun startSound(activity: Activity?, sound: Sound?, openPlayerCallback: (() -> Unit)?) {
        var success = false
        if (sound != null) {
            val isAvailable = sound.isSoundAvailable()
            val isOnline = activity.isInternetAvailable()

            // When the file is missing: offline shows a dialog if there is an activity, online
            // with progress 0 or -1 schedules a download, and any other progress does nothing
            // more. In each case the early return skips the clearing at the end, so resumePending
            // can retry.
            if (!isAvailable) {
                if ((sound.downloadProgress != 0 && sound.downloadProgress != -1) || !isOnline) {
                    if (!isOnline && activity != null) {
                        ActivityNavigator.showNoInternetDialog(activity)
                    }
                } else {
                    MessagingBase.scheduleDownload(sound)
                }
                // Keep the sound pending until it can be played
                currentSound = sound
                pendingOpen = openPlayerCallback != null
                pendingMix = null
                return
            }

            // Reaching this line means the file is available, so progress is set to 100 before the
            // sound plays.
            sound.downloadProgress = 100
            val player = DeepSleepSoundsPlayer.instance
            DeepSleepSoundsPlayer.mixName = null

            if (player != null) {
                val replaced: Boolean
                // Branches on how many sounds the player holds. With several, a requested sound
                // already among them stays and the others are removed; otherwise all of them are
                // replaced.
                if (player.sounds.size > 1) {
                    val playerSounds = DeepSleepSoundsPlayer.instance
                    if (playerSounds != null) {
                        if (playerSounds.sounds.containsKey(sound.title)) {
                            val soundsToRemove = mutableListOf<String>()
                            playerSounds.sounds.entries.forEach { entry ->
                                if (entry.value.title != sound.title) {
                                    soundsToRemove.add(entry.value.title)
                                }
                            }

                            soundsToRemove.forEach { title ->
                                playerSounds.removeSound(title)
                            }

                            if (!playerSounds.isAudioPlaying) {
                                playerSounds.play()
                            }
                            replaced = true
                        } else {
                            replaced = replaceSounds(sound, true, null)
                        }
                    } else {
                        replaced = false
                    }
                } else if (player.sounds.size != 1) {
                    replaced = replaceSounds(sound, true, null)
                } else {
                    // With exactly one sound, next() cannot fail. A different title is swapped in
                    // place of it and a pause is logged; the same title is only restarted if it is
                    // not playing.
                    val currentPlayer = DeepSleepSoundsPlayer.instance
                    val firstSound = currentPlayer?.sounds?.values?.iterator()?.next()
                    if (sound.title != firstSound?.title) {
                        replaced = replaceSounds(sound, false, firstSound)
                    } else {
                        val playerSounds = DeepSleepSoundsPlayer.instance
                        if (playerSounds?.isAudioPlaying == false) {
                            DeepSleepSoundsPlayer.instance?.play()
                        }
                        replaced = true
                    }
                }

                // Runs after whichever branch was taken: sets full volume, stores the title as
                // last played, and notifies local receivers.
                player.updateSoundVolume(sound.title, 1.0f)
                (prefsHolder.value as AppPreferences).setLastPlayed(sound.title, false)
                LocalBroadcastManager.getInstance(application).sendBroadcast(Intent("kAudioControllerPlay"))
                success = replaced
            }

            // The callback fires only when the branch reported success.
            if (success && openPlayerCallback != null) {
                openPlayerCallback()
            }
        }

        // Clears only the single-sound request; pendingMix is left as it is.
        currentSound = null
        pendingOpen = false
    }

    fun launchPlayback() {
        loadJob?.cancel(null)
        loadJob = viewModelScope.launchIO {
            val player = DeepSleepSoundsPlayer.instance
            if (player != null) {
                // The ObjectRef lets the callback read the resolved sound. It stays unset while a
                // mix is playing, and then the title is the mix name, or empty if there is none.
                val soundRef = Ref.ObjectRef<Sound>()
                val isMix = player.hasMix()
                val title = if (isMix) {
                    DeepSleepSoundsPlayer.mixName ?: ""
                } else {
                    val resolved = resolveSound()
                    soundRef.element = resolved
                    resolved.localizedTitle
                }

                // Passes each result to TaggedLambda together with the player, this view model,
                // the title and soundRef.
                player.fetchArtworkSource(
                    false,
                    { TaggedLambda(2, player, this@PlayerViewModel, title, soundRef).invoke(it) }
                )
            }
        }
    }

    companion object {
        /**
         * With isImmediate, every sound is cleared and newSound is added. Otherwise oldSound is
         * required: a pause is logged for the current sounds, and only oldSound is swapped for
         * newSound. When isImmediate is false and oldSound is null, nothing happens and the result
         * is false. The result is whether addSound returned true, and play is called either way.
         */
        fun replaceSounds(newSound: Sound, isImmediate: Boolean, oldSound: Sound?): Boolean {
            var success = false
            // Clears the mix name, since a single sound replaces any mix.
            DeepSleepSoundsPlayer.mixName = null

            if (isImmediate) {
                DeepSleepSoundsPlayer.instance?.removeAllSounds()
                success = DeepSleepSoundsPlayer.instance?.addSound(newSound, false) == true
                DeepSleepSoundsPlayer.instance?.play()
            } else if (oldSound != null) {
                val activeSounds = DeepSleepSoundsPlayer.instance?.sounds?.values?.toList() ?: emptyList<Sound>()
                val isMix = DeepSleepSoundsPlayer.instance?.hasMix() == true

                SoundAnalytics.logPause(DeepSleepSoundsPlayer.playbackDuration, isMix, activeSounds)

                DeepSleepSoundsPlayer.mixName = null
                DeepSleepSoundsPlayer.instance?.removeSound(oldSound.title)
                success = DeepSleepSoundsPlayer.instance?.addSound(newSound, false) == true
                DeepSleepSoundsPlayer.instance?.play()
            }
            return success
        }
    }
}
