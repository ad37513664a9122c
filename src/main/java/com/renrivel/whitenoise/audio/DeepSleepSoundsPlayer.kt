/*
 * Extends the base sound player with app behaviour: the play, pause and stop overrides run the
 * base transport, then broadcast a local intent, start or cancel the sleep timer and the
 * one-second tick timer, leave a trace, and finally post a playback-state update to the main
 * thread. The mix name, accumulated playback duration, live instance and task-removed callbacks
 * sit in the companion and are shared by every call, while playbackTimer and previewRunning belong
 * to the instance. The audio-focus callbacks and preview actions decide whether to resume, pause
 * or stop from previewRunning, backgroundAudioEnabled and transientFocusLossInProgress.
 * Notification text and artwork come either from the current mix or from the primary sound; mix
 * artwork is built from up to four sounds and cached per key.
 */
package com.renrivel.whitenoise.audio

import android.content.Context
import android.app.Notification
import android.content.Intent
import android.graphics.Bitmap
import androidx.core.app.NotificationCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.common.util.concurrent.PathDataUtils
import com.renrivel.whitenoise.DeepSleepSoundsApplication
import com.midetec.sgplayerandroid.MideTecPlayer
import com.midetec.sgplayerandroid.Sound
import app.callbacks.InitialValueFactory
import app.core3.PlayerStateCoroutine
import analytics.AnalyticsEvent
import app.media.SoundAnalytics
import app.prefs.DependencyFactory
import app.prefs.SoundRegistry
import app.sleep.PlayerDependencyFactory
import app.sleep.PlaylistArtTarget
import app.sleep.PlaybackNotification
import app.sleep.SleepTimer
import sleep.sounds.SleepTimerTask
import app.ui.createFanSound
import app.ui.getArtworkSource
import app.ui.isPremiumLocked
import app.prefs.AppPreferences
import app.sleep.PlaybackTickListener
import studios.slumber.common.view.ArtworkCoordinator
import java.util.Timer
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentLinkedQueue
import org.json.JSONException
import studios.slumber.common.Logger
import studios.slumber.common.extensions.launchMain
import studios.slumber.common.media.MediaAction
import studios.slumber.common.view.ArtworkSource

class DeepSleepSoundsPlayer : MideTecPlayer() {

    /**
     * Dependencies are created lazily on first use, so nothing here is built before onCreate runs;
     * the companion's updateNotification also reaches notificationLazy, which is why it lives on
     * the instance.
     */
    val preferencesLazy = lazy(PlayerDependencyFactory<AppPreferences>(this, 0))
    private val notificationLazy = lazy(PlayerDependencyFactory<PlaybackNotification>(this, 1))
    private val artworkCoordinatorLazy = lazy { InitialValueFactory(28).invoke() as ArtworkCoordinator }

    override fun onCreate() {
        super.onCreate()
        // initialize runs before the preferences are read, and backgroundAudioEnabled defaults to
        // false when the key has never been stored.
        initialize(this)
        val prefs = preferencesLazy.value.prefs
        backgroundAudioEnabled = prefs.getBoolean("backgroundAudioEnabledKey", false)
    }


    override fun removeSound(soundKey: String): Boolean {
        val removed: Boolean = super.removeSound(soundKey)
        // The state update uses isAudioPlaying as it stands after the removal, so the posted state
        // matches the remaining sounds.
        updatePlaybackState(isAudioPlaying)
        return removed
    }


    override fun onDestroy() {
        val notificationContainer: PlaybackNotification = notificationLazy.value
        // 0x65 is the same id that updateNotification posts under, so this removes the playback
        // notification; the stored reference is cleared too, so nothing keeps the stale instance.
        notificationContainer.notificationManager.cancel(0x65)
        notificationContainer.notification = null
        super.onDestroy()
        return
    }

    override fun onTaskRemoved(
        intent: Intent?,
    ) {
        // Callbacks run in queue order before the base handling, and they are not removed here, so
        // each registered callback fires again on every task removal.
        val callbackCollection = taskRemovedCallbacks
        for (callback in callbackCollection) {
            callback.invoke()
        }
        super.onTaskRemoved(intent)
        return
    }

    override fun pause(fromFocusControl: Boolean) {
        super.pause(fromFocusControl)
        val localManager = LocalBroadcastManager.getInstance(
            applicationContext
        )
        localManager.sendBroadcast(
            Intent("kAudioControllerPause")
        )
        SleepTimer.cancelSleepTimer()
        // The fade is cancelled through the companion instance rather than this, so after
        // releasePlayer has cleared instance the cancel is skipped.
        val activeInstance: DeepSleepSoundsPlayer? = instance
        if (activeInstance != null) {
            activeInstance.cancelSlowFadeOut()
        }
        val prefsState = preferencesLazy.value
        val soundsKeys = sounds.keys
        val totalDuration = playbackDuration
        val editor = prefsState.prefs.edit()
        // getLong throws JSONException when a sound has no stored total, and the catch then seeds
        // that key with this session's duration. For example, a stored 300 plus a playbackDuration
        // of 120 is saved as 420, while a new sound is saved as 120.
        val durationStore = prefsState.getSoundsPlaybackDuration()
        // Adds this session's playback time to each sound's stored total
        for (soundKey in soundsKeys) {
            try {
                val previousValue = durationStore.getLong(soundKey)
                durationStore.put(soundKey, previousValue + totalDuration)
            } catch (_: JSONException) {
                durationStore.put(soundKey, totalDuration)
            }
        }
        val durationJson = durationStore.toString()
        // apply writes asynchronously; the same JSON string is then sent as a user property so
        // both stay in step.
        editor.putString("soundsPlaybackDurationJSONKey", durationJson)
        editor.apply()
        Logger.updateUserProperties(
            prefsState.context,
            mapOf("soundsPlaybackDurationJSON" to durationJson)
        )
        val activeSounds = sounds.values.toList()
        val pausedDuration = playbackDuration
        SoundAnalytics.logPause(pausedDuration, hasMix(), activeSounds)
        // The tick timer is cancelled after analytics and persistence have read playbackDuration,
        // so the logged and stored values agree.
        SleepTimer.setVolume(0L)
        playbackTimer?.cancel()
        val keysString = sounds.keys.joinToString(",")
        val mixLabel = mixName.toString()
        Logger.leaveTrace(
            "Pause",
            mapOf("sounds" to keysString, "mix" to mixLabel),
            applicationContext,
        )
        updatePlaybackState(false)
        return
    }

    override fun audioFocusGain() {
        super.audioFocusGain()
        val keysString = sounds.keys.joinToString(",")
        val mixLabel = mixName.toString()
        val previewRunningLabel = previewRunning.toString()
        val transientLossLabel = transientFocusLossInProgress.toString()
        Logger.leaveTrace(
            "Audio focus gain",
            mapOf("sounds" to keysString, "mix" to mixLabel, "isPreviewRunning" to previewRunningLabel, "transientFocusLossInProgress" to transientLossLabel),
            applicationContext,
        )
        // Resume only after a transient loss that this player paused for, and only when no preview
        // owns the audio and background audio is off; otherwise the gain is just traced.
        val shouldResume =
            !previewRunning && !backgroundAudioEnabled && transientFocusLossInProgress
        if (
            shouldResume
        ) {
            play()
        }
        return
    }

    override fun play() {
        // The first premium-locked sound aborts the whole play: nothing starts, and listeners
        // receive a broadcast naming that sound instead.
        var lockedEntry: MutableMap.MutableEntry<String, Sound>? = null
        val entriesIterator = sounds.entries.iterator()
        while (entriesIterator.hasNext()) {
            val candidate = entriesIterator.next()
            val sound = candidate.value
            if (sound.isPremiumLocked()) {
                lockedEntry = candidate
                break
            }
        }
        if (lockedEntry != null) {
            val broadcast = Intent("kAttemptToPlayLockedSounds").apply {
                putExtra("soundTitle", lockedEntry.value.title)
                // A null or blank mix name counts as no mix, so the preview is asked to pause the
                // other sounds only when a single sound is playing.
                val hasActiveMix = mixName?.isNotBlank() == true
                putExtra("pauseOtherSoundsDuringPreview", !hasActiveMix)
            }
            LocalBroadcastManager
                .getInstance(applicationContext)
                .sendBroadcast(broadcast)
            return
        }
        // With nothing queued, the last played title is restored, with FAN as the fallback; if the
        // registry has no such title, the base play runs with an empty set.
        if (sounds.isEmpty()) {
            val prefsState = preferencesLazy.value
            val defaultTitle = prefsState.prefs.getString("lastSoundTitleKey", "FAN") ?: "FAN"
            val sound: Sound? = SoundRegistry.findSoundByTitle(defaultTitle)
            if (sound != null) {
                addSound(sound, false)
            }
        }
        // The start event is logged only on a real transition from silent to playing, so calling
        // play while already playing does not count twice.
        if (!isAudioPlaying) {
            val activeSounds = sounds.values.toList()
            SoundAnalytics.logEvent(
                AnalyticsEvent.PLAY_START,
                SoundAnalytics.buildTrackParams(activeSounds, hasMix())
            )
        }
        super.play()
        val localManager = LocalBroadcastManager.getInstance(
            applicationContext
        )
        localManager.sendBroadcast(
            Intent("kAudioControllerPlay")
        )
        SleepTimer.startSleepTimer()
        // Any earlier timer is cancelled before a new one is created; otherwise two tasks would
        // tick at once after repeated play calls.
        playbackTimer?.cancel()
        playbackTimer = Timer()
        SleepTimer.setVolume(0L)
        val togglePlaybackTask = SleepTimerTask(
            this,
            1,
        )
        // The first tick comes one second after play, and the task then repeats every second at a
        // fixed rate.
        playbackTimer?.scheduleAtFixedRate(togglePlaybackTask, 1000L, 1000L)
        val keysString = sounds.keys.joinToString(",")
        val mixLabel = mixName.toString()
        Logger.leaveTrace(
            "Play",
            mapOf("sounds" to keysString, "mix" to mixLabel),
            applicationContext,
        )
        updatePlaybackState(true)
        return
    }

    override fun stop() {
        super.stop()
        val localManager = LocalBroadcastManager.getInstance(
            applicationContext
        )
        localManager.sendBroadcast(
            Intent("kAudioControllerStop")
        )
        // Stop also sends the pause broadcast, so listeners that only handle pause still update;
        // unlike pause, it does not persist per-sound durations or log pause analytics.
        LocalBroadcastManager.getInstance(
            applicationContext
        ).sendBroadcast(
            Intent("kAudioControllerPause")
        )
        SleepTimer.cancelSleepTimer()
        val activeInstance: DeepSleepSoundsPlayer? = instance
        if (activeInstance != null) {
            activeInstance.cancelSlowFadeOut()
        }
        SleepTimer.setVolume(0L)
        val timerTask: Timer? = playbackTimer
        if (timerTask != null) {
            timerTask.cancel()
        }
        val keysString = sounds.keys.joinToString(",")
        val mixLabel = mixName.toString()
        Logger.leaveTrace(
            "Stop",
            mapOf("sounds" to keysString, "mix" to mixLabel),
            applicationContext,
        )
        updatePlaybackState(false)
        return
    }

    override fun releasePlayer() {
        super.releasePlayer()
        playbackTimer?.cancel()
        // Clearing instance makes the later pause or stop calls skip the fade cancel, and it lets
        // updateNotification callers see that no player is live.
        instance = null
    }

    override fun audioFocusLossTransient() {
        super.audioFocusLossTransient()
        val keysString = sounds.keys.joinToString(",")
        val mixLabel = mixName.toString()
        Logger.leaveTrace(
            "Audio focus loss (transient)",
            mapOf("sounds" to keysString, "mix" to mixLabel),
            applicationContext,
        )
        // A transient loss pauses unless a preview is running or background audio is enabled; a
        // permanent loss below stops whenever background audio is off, whatever the preview state.
        if (!previewRunning && !backgroundAudioEnabled) {
            pause()
        }
        return
    }

    override fun audioFocusLoss() {
        super.audioFocusLoss()
        val keysString = sounds.keys.joinToString(",")
        val mixLabel = mixName.toString()
        Logger.leaveTrace(
            "Audio focus loss",
            mapOf("sounds" to keysString, "mix" to mixLabel),
            applicationContext,
        )
        if (!backgroundAudioEnabled) {
            stop()
        }
        return
    }

    override fun togglePlayPause() {
        if (isAudioPlaying) {
            pause()
            return
        }
        play()
        return
    }

    override fun addSound(sound: Sound, playImmediately: Boolean): Boolean {
        sound.title
        if (sound.isPremiumLocked()) {
            return false
        }
        val added = super.addSound(sound, playImmediately)
        // The last-played title is saved only for a successful add outside a mix, so loading a mix
        // leaves the remembered single sound unchanged.
        if (added && !hasMix()) {
            val prefsState = preferencesLazy.value
            prefsState.setLastPlayed(sound.title, false)
        }
        return added
    }

    fun hasMix(): Boolean {
        // Both parts are needed: a leftover mix name with no sounds, or sounds with a null or
        // empty name, counts as no mix.
        val mixName = mixName
        return sounds.isNotEmpty() && !mixName.isNullOrEmpty()
    }

    fun updatePlaybackState(isPlaying: Boolean) {
        // Posted to the main thread, so callers on timer or focus threads can report state without
        // touching UI objects directly.
        launchMain { PlayerStateCoroutine(1, isPlaying, this@DeepSleepSoundsPlayer).run() }
    }

    fun handlePreviewAction(action: MediaAction) {
        val keysString = sounds.keys.joinToString(",")
        val mixLabel = mixName.toString()
        val actionLabel = action.toString()
        Logger.leaveTrace(
            "Preview Action", mapOf("sounds" to keysString, "mix" to mixLabel, "action" to actionLabel), applicationContext
        )
        // Pause and Stop coming from focus control set transientFocusLossInProgress, and
        // previewRunning is now false, so a later audioFocusGain will call play again. Play clears
        // the flag only after starting, so a focus gain arriving meanwhile still sees it set.
        when (action) {
            is MediaAction.Pause -> {
                previewRunning = false
                if (action.fromFocusControl) {
                    transientFocusLossInProgress = true
                    pause()
                }
            }
            is MediaAction.Stop -> {
                previewRunning = false
                if (action.fromFocusControl) {
                    transientFocusLossInProgress = true
                    stop()
                }
            }
            is MediaAction.Play -> {
                previewRunning = true
                if (action.fromFocusControl) {
                    play()
                }
                transientFocusLossInProgress = false
            }
            else -> previewRunning = false
        }
    }

    fun fetchArtworkSource(forFocus: Boolean, artworkLoadFinishedCallback: (ArtworkSource) -> Any?) {
        // Mixes take the composed, cached artwork path; single sounds resolve artwork
        // synchronously from the stored last title, falling back to a freshly created FAN sound.
        if (hasMix()) {
            loadArtwork(forFocus) { artworkLoadFinishedCallback(it) }
        } else {
            val application = DeepSleepSoundsApplication.instance
            val appContext = PathDataUtils.getAppContext()
            val sharedPrefs =
                appContext.getSharedPreferences("com.renrivel.whitenoise.preference_file_key", Context.MODE_PRIVATE)
            // These preference reads are made but their values are not used here
            lazy(DependencyFactory(2))
            sharedPrefs.getBoolean("userWasBetaKey", false)
            sharedPrefs.getLong("deepLinkPromoOpenedTimestampKey", -1L)
            sharedPrefs.getLong("messagingPromoExpireTimestampKey", -1L)
            val storedTitle = sharedPrefs.getString("lastSoundTitleKey", "FAN") ?: "FAN"
            val sound = SoundRegistry.findSoundByTitle(storedTitle) ?: applicationContext.createFanSound()
            val source = sound.getArtworkSource(forFocus, applicationContext)
            // In this branch the callback runs before fetchArtworkSource returns, while the mix
            // branch may complete later or immediately from the cache.
            artworkLoadFinishedCallback.invoke(source)
        }
    }

    // Cached artwork keyed by the joined titles of the first four sounds
    var artworkCache: Pair<String, ArtworkSource>? = null
    /**
     * Focus and non-focus artwork are cached separately because getArtworkSource is asked for a
     * different variant depending on forFocus.
     */
    var focusArtworkCache: Pair<String, ArtworkSource>? = null

    override val primarySound: Sound?
        get() = sounds.values.firstOrNull()

    fun loadArtwork(forFocus: Boolean, completion: (ArtworkSource) -> Unit) {
        val artworkSources = mutableListOf<Bitmap>()
        // joinToString uses ", " by default, so the keys rain and fan give "rain, fan"; any change
        // among the first four sounds changes the key and misses the cache.
        val cacheKey = sounds.keys.take(4).joinToString()
        
        if (forFocus) {
            focusArtworkCache?.let { (key, source) ->
                if (cacheKey == key) {
                    completion(source)
                    // On a cache hit, completion runs synchronously and no loads are started.
                    return
                }
            }
        } else {
            artworkCache?.let { (key, source) ->
                if (cacheKey == key) {
                    completion(source)
                    return
                }
            }
        }
        
        val artworkCoordinator = artworkCoordinatorLazy.value
        // Each of up to four loads shares one bitmap list and receives the cache key and
        // completion through its target. With no sounds nothing is loaded here and completion is
        // not called, though fetchArtworkSource only reaches this path when hasMix holds, which
        // needs at least one sound.
        sounds.values.take(4).forEach { sound ->
            artworkCoordinator.loadArtwork(
                sound.getArtworkSource(forFocus, applicationContext),
                applicationContext,
                PlaylistArtTarget(artworkSources, this, forFocus, cacheKey, completion)
            )
        }
    }

    /**
     * Audio files are not prepared in this subclass, and queuing stays off, so each added sound
     * goes straight into the active set.
     */
    override fun initializeAudioFiles() = Unit

    override fun isQueuingEnabled(): Boolean = false

    /**
     * Created in play and cancelled in pause, stop and releasePlayer; the replacement in play is
     * what restarts the tick.
     */
    var playbackTimer: Timer? = null

    /**
     * True while a preview owns playback; it suppresses focus-driven resume and transient pause,
     * and only the Play preview action sets it.
     */
    var previewRunning = false

    companion object {
        @JvmField
        var mixName: String? = null
        @JvmField
        var playbackDuration: Long = 0L
        @JvmField
        var pendingTimer: Timer? = null
        @JvmField
        var fadeOutTimer: Timer? = null
        @JvmField
        var counter: Int = 0
        @JvmField
        var volumeStep: Int = 0
        /** The sleep timer's fade-out in ms (app/sleep/SleepTimer). */
        @JvmField
        var fadeOutDuration: Int = 0
        /** The fade's full length; volumeStep counts down from it. */
        val volumeMax: Int get() = fadeOutDuration
        /** The current mix's title (mixName), under the name the name-mix dialog uses. */
        var currentMixTitle: String?
            get() = mixName
            set(value) { mixName = value }
        @JvmField
        var instance: DeepSleepSoundsPlayer? = null

        @JvmField
        val taskRemovedCallbacks = ConcurrentLinkedQueue<() -> Unit>()
        @JvmField
        val pendingSounds = ConcurrentHashMap<String, PlaybackTickListener>()

        @JvmStatic
        fun updateNotification(
            player: DeepSleepSoundsPlayer,
            isPlaying: Boolean,
            artworkSource: Bitmap?
        ): Boolean {
            val titleText: String
            val subtitleText: String
            // A mix shows its name with an empty subtitle; otherwise the primary sound's localized
            // title and category title are shown, and with no sound at all nothing is posted and
            // false is returned.
            if (player.hasMix()) {
                val label = mixName ?: ""
                titleText = label
                subtitleText = ""
            } else {
                val sound = player.primarySound ?: return false
                titleText = sound.localizedTitle
                subtitleText = sound.category?.localizedTitle ?: ""
            }
            val notificationContainer: PlaybackNotification = player.notificationLazy.value
            val pauseAction = notificationContainer.pauseAction
            val playAction = notificationContainer.playAction
            val notificationBuilder: NotificationCompat.Builder = notificationContainer.builder
            // mActions is the builder's own action list, so edits here change what build produces.
            val actions = notificationBuilder.mActions
            val notificationTitle = titleText
            notificationBuilder.setContentTitle(notificationTitle)
            val notificationMessage = subtitleText
            notificationBuilder.setContentText(notificationMessage)
            notificationBuilder.setLargeIcon(artworkSource)
            // Slot 0 holds the single toggle action: it is appended when the list is empty and
            // overwritten otherwise, so repeated updates never grow the list.
            if (isPlaying) {
                if (actions.isEmpty()) {
                    if (playAction != null) {
                        actions.add(playAction)
                    }
                } else {
                    actions[0] = playAction
                }
            } else {
                if (actions.isEmpty()) {
                    if (pauseAction != null) {
                        actions.add(pauseAction)
                    }
                } else {
                    actions[0] = pauseAction
                }
            }
            val notification: Notification = notificationBuilder.build()
            // The built notification is kept in the container so that onDestroy can clear it, and
            // it is posted under id 0x65, which onDestroy cancels.
            notificationContainer.notification = notification
            notification.let {
                notificationContainer.notificationManager.notify(0x65, it)
            }
            return true
        }
    }

    // The notification holder and artwork loader, as app.core3.PlayerStateCoroutine reaches them.
    val playbackNotification: PlaybackNotification get() = notificationLazy.value
    val artworkCoordinator: ArtworkCoordinator get() = artworkCoordinatorLazy.value
}
