/*
 * Runs the app's audio mixer as a bound, sticky Android service that plays several BASS-backed
 * Sound objects at once, keyed by title in the sounds map. It also keeps a user queue of upcoming
 * sounds and tracks downloads started without playback. Playback calls (play, pause, stop)
 * coordinate audio focus, the MediaSessionCompat playback state and a partial wake lock, while
 * focus changes and the becoming-noisy broadcast feed back into pause and the session callback.
 * Track completion arrives through TrackCallbacks registered on primary sounds and either advances
 * the queue or notifies all-tracks-completed listeners. Work that touches queues, downloads or
 * stream creation runs on the service's own coroutine scope, which releasePlayer cancels.
 */
package com.midetec.sgplayerandroid

import android.app.ActivityManager
import android.app.Notification
import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ServiceInfo
import android.media.AudioAttributes
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.os.Binder
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.PowerManager
import android.os.SystemClock
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.util.Log
import android.view.KeyEvent
import android.widget.Toast

import com.midetec.sgplayerandroid.analytics.PreviewCountdownTimer
import com.un4seen.bass.BASS

import java.io.File
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

import kotlin.coroutines.CoroutineContext
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt


abstract class MideTecPlayer : Service(), CoroutineScope {

        private val binder = LocalBinder()

        /**
         * Holds the intent from the most recent onBind.
         */
        var intent: Intent? = null

        /**
         * Set once a focus request has been sent and cleared when focus is abandoned, so play asks
         * for focus only once per playback session.
         */
        private var isAudioFocusRequested: Boolean = false

        var mediaSession: MediaSessionCompat? = null
                private set

        /**
         * True between AUDIOFOCUS_LOSS_TRANSIENT and the next AUDIOFOCUS_GAIN; pause reads it to
         * keep the focus request alive so that the regain can still be delivered.
         */
        var transientFocusLossInProgress: Boolean = false

        private val delayModifier: Double = 1.5

        /**
         * Guards only the check-and-insert in addStreamSound, so two concurrent stream adds with
         * the same title cannot both insert.
         */
        private val soundsMutex: Mutex = Mutex()

        /**
         * Keyed by Sound.title, so two sounds with equal titles cannot be active together;
         * addSound keeps the first one.
         */
        val sounds: ConcurrentHashMap<String, Sound> = ConcurrentHashMap()

        /**
         * Order is play order: index 0 is the next sound advanceToNextInQueue promotes into the
         * mixer.
         */
        val queuedSounds: MutableList<Sound> = mutableListOf()

        private val queuedSoundsMutex = Mutex()

        /**
         * Fires when audio output switches away from headphones or similar routes. Playback is
         * paused without a fade so sound stops at once, and a running preview is also cancelled.
         */
        private val noisyReceiver = object : BroadcastReceiver() {
                override fun onReceive(context: Context?, intent: Intent?) {
                        if (intent?.action == AudioManager.ACTION_AUDIO_BECOMING_NOISY) {
                                if (isAudioPlaying || previewTimer != null) {
                                        pause(false)
                                }
                                if (previewTimer != null) {
                                        cancelPreview()
                                }
                        }
                }
        }

        /**
         * Kept on API 26+ so the same request object can be passed to abandonAudioFocusRequest
         * later.
         */
        private var audioFocusRequest: AudioFocusRequest? = null

        /**
         * Null until initialize runs; every focus call goes through ?. and does nothing before
         * that.
         */
        private var audioManager: AudioManager? = null

        /**
         * Attached in onCreate and again in play and audioFocusGain, and detached in the
         * focus-loss hooks, so media buttons toggle playback only while this service holds focus.
         */
        val mediaSessionCallback: MediaSessionCompat.Callback = object : MediaSessionCompat.Callback() {
                override fun onMediaButtonEvent(mediaButtonEvent: Intent?): Boolean {
                        // Events without a KeyEvent extra are reported as unhandled.
                        val keyEvent = mediaButtonEvent?.getParcelableExtra<KeyEvent>(Intent.EXTRA_KEY_EVENT)
                                ?: return false

                        Log.d("MideTecPlayer", "Media button event: ${keyEvent.action} - ${keyEvent.keyCode}")

                        // Only ACTION_UP of the PLAY, PAUSE and PLAY_PAUSE keys toggles here. Every event,
                        // including the toggled ones, is still passed to super, and its result is
                        // returned.
                        if (keyEvent.action == KeyEvent.ACTION_UP &&
                                (keyEvent.keyCode == KeyEvent.KEYCODE_MEDIA_PLAY || keyEvent.keyCode == KeyEvent.KEYCODE_MEDIA_PAUSE ||
                                        keyEvent.keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE)
                        ) {
                                togglePlayPause()
                        }

                        return super.onMediaButtonEvent(mediaButtonEvent)
                }
        }

        companion object {
                /**
                 * Assigned in onCreate; LocalBinder hands it to bound clients, so it stays null
                 * for them until the service has been created.
                 */
                var instance: MideTecPlayer? = null
                /**
                 * 12 * 60 * 60 * 1000 = 43,200,000 ms, so an acquired wake lock drops by itself
                 * after twelve hours even if releaseLock is never called.
                 */
                private const val WAKE_LOCK_TIMEOUT: Long = 12 * 60 * 60 * 1000
        }

        /**
         * Returns the companion's instance rather than capturing the service, so a client reads
         * the current service at call time.
         */
        class LocalBinder : Binder() {
                val instance: MideTecPlayer?
                        get() = Companion.instance
        }

        override fun onCreate() {
                super.onCreate()
                // Created first because coroutineContext reads this lateinit job, and any launch
                // before this point would throw. Being a SupervisorJob, one failing child
                // coroutine does not cancel its siblings.
                job = SupervisorJob().apply {
                        // Invoked once the job completes, which includes the cancel in
                        // releasePlayer, with the cause or null.
                        invokeOnCompletion {
                                jobCompletionListener(it)
                        }
                }
                instance = this

                // Starts with empty metadata and an active session so media controllers can find
                // the player before anything plays.
                mediaSession = MediaSessionCompat(this, "MideTecPlayer").apply {
                        setMetadata(MediaMetadataCompat.Builder().build())
                        setCallback(mediaSessionCallback, null)
                        setActive(true)
                }
                // No sounds exist yet, so the reported position is 0 ms.
                setMediaSessionState(PlaybackStateCompat.STATE_STOPPED)

                registerNoisyReceiver()

                val powerManager = getSystemService(POWER_SERVICE) as PowerManager
                // Not reference-counted, so one release drops the lock no matter how many times
                // acquireLock ran.
                wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "$packageName:MideTecPlayer").apply {
                        setReferenceCounted(false)
                }
        }

        override fun onDestroy() {
                // releasePlayer also calls releaseMediaSession; the second call finds mediaSession
                // null and every step is a ?. no-op.
                unregisterNoisyReceiver()
                releaseMediaSession()
                stopPlayerForeground()
                releasePlayer()
                super.onDestroy()
        }

        override fun onBind(intent: Intent?): IBinder? {
                Log.d("MideTecPlayer", "onBind: $intent")
                this.intent = intent
                return binder
        }

        override fun onUnbind(intent: Intent?): Boolean {
                Log.d("MideTecPlayer", "onUnbind: $intent")
                return super.onUnbind(intent)
        }

        override fun onRebind(intent: Intent?) {
                Log.d("MideTecPlayer", "onRebind: $intent")
                super.onRebind(intent)
        }

        override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
                // START_STICKY asks the system to recreate the service after it is killed for
                // resources.
                return START_STICKY
        }

        /**
         * Swiping the app's task away tears down playback, the coroutine scope, the session and
         * BASS, and stops the service.
         */
        override fun onTaskRemoved(rootIntent: Intent?) {
                Log.i("MideTecPlayer", "onTaskRemoved: ${sounds.keys}")
                releasePlayer()
                super.onTaskRemoved(rootIntent)
        }

        /**
         * True as soon as any of the app's tasks reports non-null taskInfo; an empty task list
         * gives false.
         */
        private fun Context.isTaskInRecents(): Boolean {
                val am = this.getSystemService(ACTIVITY_SERVICE) as ActivityManager
                val appTasks = am.appTasks
                if (appTasks.isNotEmpty()) {
                        for (task in appTasks) {
                                if (task.taskInfo != null) {
                                        return true
                                }
                        }
                }
                return false
        }

        private fun registerNoisyReceiver() {
                // Runtime receivers on API 33+ take an explicit export flag; this one is not
                // exported, so only system broadcasts reach it.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        registerReceiver(
                                noisyReceiver,
                                IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY),
                                Context.RECEIVER_NOT_EXPORTED
                        )
                } else {
                        registerReceiver(
                                noisyReceiver,
                                IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY)
                        )
                }
        }

        /**
         * Abandons through the stored request on API 26+ and through the listener on older
         * versions, mirroring how requestAudioFocus asked for it.
         */
        private fun releaseAudioFocus() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        audioFocusRequest?.let { request ->
                                audioManager?.abandonAudioFocusRequest(request)
                        }
                        audioFocusRequest = null
                } else {
                        audioManager?.abandonAudioFocus(audioFocusChangeListener)
                }
                isAudioFocusRequested = false
        }

        /**
         * Focus callbacks are delivered on the main thread, the same thread the media session
         * callbacks are set from.
         */
        private val audioFocusChangeListenerHandler = Handler(Looper.getMainLooper())
        private val audioFocusChangeListener: AudioManager.OnAudioFocusChangeListener = AudioManager.OnAudioFocusChangeListener { focusChange ->
                when (focusChange) {
                        // Reattaches the media button callback before clearing the transient flag,
                        // so the hook runs while the flag still reads true.
                        AudioManager.AUDIOFOCUS_GAIN -> {
                                audioFocusGain()
                                transientFocusLossInProgress = false
                        }

                        AudioManager.AUDIOFOCUS_LOSS -> {
                                audioFocusLoss()
                        }

                        AudioManager.AUDIOFOCUS_LOSS_TRANSIENT -> {
                                // The flag is set before the hook so that a pause the hook
                                // triggers sees it and keeps focus.
                                transientFocusLossInProgress = true
                                audioFocusLossTransient()
                        }

                        else -> {
                                // no action
                        }
                }
        }

        /**
         * On both branches the request result is not read; isAudioFocusRequested becomes true
         * whether focus was granted, delayed or refused.
         */
        private fun requestAudioFocus() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        val playbackAttributes = AudioAttributes.Builder()
                                .setUsage(AudioAttributes.USAGE_MEDIA)
                                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                                .build()

                        // Delayed gain is accepted, so a later AUDIOFOCUS_GAIN can arrive through
                        // the listener. Because pausing on duck is off,
                        // AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK falls into the no-action branch of
                        // the listener.
                        val focusRequest = AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                                .setAudioAttributes(playbackAttributes)
                                .setAcceptsDelayedFocusGain(true)
                                .setWillPauseWhenDucked(false)
                                .setOnAudioFocusChangeListener(audioFocusChangeListener, audioFocusChangeListenerHandler)
                                .build()

                        audioFocusRequest = focusRequest
                        audioManager?.requestAudioFocus(focusRequest)
                } else {
                        @Suppress("DEPRECATION")
                        audioManager?.requestAudioFocus(
                                audioFocusChangeListener,
                                AudioManager.STREAM_MUSIC,
                                AudioManager.AUDIOFOCUS_GAIN
                        )
                }
                isAudioFocusRequested = true
        }

        /**
         * Registered on every primary sound in play, so looping and completion of the main track
         * route back into trackLooped and trackCompleted; the progress and download callbacks are
         * ignored here.
         */
        private val localTrackCallbacks = object : TrackCallbacks() {
                override fun trackLooped(isFadable: Boolean) {
                        this@MideTecPlayer.trackLooped(isFadable)
                }

                override fun trackCompleted(isLooping: Boolean, sound: Sound) {
                        this@MideTecPlayer.trackCompleted(isLooping, sound)
                }

                override fun trackDurationUpdated(trackLengthSeconds: Int) {}

                override fun playProgressUpdated(secondsPlayed: Int) {}

                override fun downloadProgressUpdated(contentId: Long, currentDownloadProgress: Float) {
                }

                override fun downloadFinished(contentId: Long, success: Boolean) {}
        }

        /**
         * Maps track id to the item of a download started by downloadTrackWithoutPlaying; play,
         * startPreviewSounds and advanceToNextInQueue look here to switch a not-yet-downloaded
         * track to streaming.
         */
        val currentlyDownloadingOnlySounds: MutableMap<Long, DownloadQueueItem> = mutableMapOf()

        val currentlyDownloadingOnlySoundsMutex = Mutex()

        /**
         * Ignores sounds whose itemId differs, so callers can pass every sound and only matching
         * ones change. For example, progress 42 only stores 42, while progress 100 also marks the
         * sound DOWNLOADED.
         */
        private fun updateSoundDownloadProgress(sound: Sound, trackId: Long, progress: Int) {
                if (sound.itemId != trackId) {
                        return
                }
                sound.downloadProgress = progress

                if (progress == 100) {
                        sound.itemType = ItemType.DOWNLOADED
                }
        }

        abstract fun togglePlayPause()

        abstract fun isQueuingEnabled(): Boolean

        /**
         * Each listener map is keyed by a caller-chosen id; registering the same id again replaces
         * the earlier listener.
         */
        private val advanceToNextInQueueListeners = mutableMapOf<String, () -> Unit>()
        private val addedToQueueListeners = mutableMapOf<String, (position: Int) -> Unit>()
        private val queueModifiedListeners = mutableMapOf<String, (from: Int, to: Int) -> Unit>()
        private val removedFromQueueListeners = mutableMapOf<String, () -> Unit>()
        private val trackCompletedListeners = mutableMapOf<String, (isLooping: Boolean, sound: Sound) -> Unit>()
        val allTracksCompletedListeners = mutableMapOf<String, () -> Unit>()
        private val backgroundDownloadingTrackProgressListenerMutex = Mutex()
        private val backgroundDownloadingTrackProgressListeners = mutableMapOf<String, (contentId: Long, progress: Int) -> Unit>()

        /**
         * Registration happens in a launched coroutine, so progress published right after this
         * call may reach the map before the new listener does.
         */
        fun addBackgroundDownloadingTrackProgressListener(id: String, listener: (contentId: Long, progress: Int) -> Unit) {
                launch {
                        backgroundDownloadingTrackProgressListenerMutex.withLock {
                                backgroundDownloadingTrackProgressListeners[id] = listener
                        }
                }
        }

        fun removeBackgroundDownloadingTrackProgressListener(id: String) {
                launch {
                        backgroundDownloadingTrackProgressListenerMutex.withLock {
                                backgroundDownloadingTrackProgressListeners.remove(id)
                        }
                }
        }

        /**
         * Runs on the main thread. It first updates whichever sound getSound finds for the id,
         * then notifies listeners under their mutex, then updates every matching sound in both the
         * mixer and the queue. Exceptions from a listener are logged, and the other listeners
         * still run.
         */
        open fun publishBackgroundDownloadingTrackProgress(trackId: Long, progress: Int) {
                launch(Dispatchers.Main) {
                        getSound(trackId)?.let { updateSoundDownloadProgress(it, trackId, progress) }

                        backgroundDownloadingTrackProgressListenerMutex.withLock {
                                for (entry in backgroundDownloadingTrackProgressListeners) {
                                        try {
                                                entry.value.invoke(trackId, progress)
                                        } catch (e: Exception) {
                                                Log.e("MideTecPlayer", "${entry.key} listener: ${e.cause}, ${e.message}")
                                        }
                                }
                        }
                        sounds.forEach { (_, sound) -> updateSoundDownloadProgress(sound, trackId, progress) }
                        queuedSounds.forEach { sound -> updateSoundDownloadProgress(sound, trackId, progress) }
                        // Only 100 or a negative value (a failed download) ends tracking; a failed
                        // download also drops every queued copy of that sound.
                        if (currentlyDownloadingOnlySounds.containsKey(trackId) && (progress == 100 || progress < 0)) {
                                currentlyDownloadingOnlySoundsMutex.withLock {
                                        currentlyDownloadingOnlySounds.remove(trackId)
                                }
                                if (progress < 0) {
                                        removeAllOfSoundFromQueue(trackId)
                                }
                        }
                }
        }

        /**
         * The add/remove pairs below edit plain maps directly on the calling thread, unlike the
         * background-download listeners, which go through a mutex.
         */
        fun addRemovedFromQueueListener(id: String, listener: () -> Unit) {
                removedFromQueueListeners[id] = listener
        }

        fun removeRemovedFromQueueListener(id: String) {
                removedFromQueueListeners.remove(id)
        }

        fun addTrackCompletedListeners(listenerId: String, listener: (isLooping: Boolean, sound: Sound) -> Unit) {
                trackCompletedListeners[listenerId] = listener
        }

        fun removeTrackCompletedListeners(listenerId: String) {
                trackCompletedListeners.remove(listenerId)
        }

        fun addAllTracksCompletedListeners(listenerId: String, listener: () -> Unit) {
                allTracksCompletedListeners[listenerId] = listener
        }

        fun removeAllTracksCompletedListeners(listenerId: String) {
                allTracksCompletedListeners.remove(listenerId)
        }

        fun addQueueModifiedListener(id: String, listener: (from: Int, to: Int) -> Unit) {
                queueModifiedListeners[id] = listener
        }

        fun removeQueueModifiedListener(id: String) {
                queueModifiedListeners.remove(id)
        }

        fun addAddedToQueueListener(id: String, listener: (Int) -> Unit) {
                addedToQueueListeners[id] = listener
        }

        fun removeAddedToQueueListener(id: String) {
                addedToQueueListeners.remove(id)
        }

        fun addAdvanceToNextInQueueListener(id: String, listener: () -> Unit) {
                advanceToNextInQueueListeners[id] = listener
        }

        fun removeAdvanceToNextInQueueListener(id: String) {
                advanceToNextInQueueListeners.remove(id)
        }

        private var previewTimer: PreviewCountdownTimer? = null

        private lateinit var job: Job

        /**
         * All bare launch calls run on the IO dispatcher as children of job, so cancelling job in
         * releasePlayer cancels them all.
         */
        override val coroutineContext: CoroutineContext
                get() = Dispatchers.IO + job

        private var wakeLock: PowerManager.WakeLock? = null

        /**
         * Must return the Job of a download that reports progress through
         * publishBackgroundDownloadingTrackProgress, which ends tracking at 100 or a negative
         * value.
         */
        open fun downloadTrackInBackground(downloadQueueItem: DownloadQueueItem): Job = TODO("You must override this function within your own implementation of MideTecPlayer.")

        fun downloadTrackWithoutPlaying(
                trackId: Long,
                title: String,
                trackUrl: String,
                audioFile: File,
                downloadSizeBytes: Long,
                downloadAttempts: Int = 0
        ) {
                // The elvis binds tighter than !=, so this reads (stream handle or 0) != 0: a
                // missing title or a zero handle counts as not existing.
                val alreadyExists = sounds[title]?.soundStream ?: 0 != 0
                // A track id that is already tracked is skipped, so repeated calls for the same
                // track start one download only.
                if (!alreadyExists && !currentlyDownloadingOnlySounds.containsKey(trackId)) {
                        val item = DownloadQueueItem(
                                trackId,
                                trackUrl,
                                audioFile,
                                downloadSizeBytes,
                                downloadAttempts
                        ).apply {
                                // Counts this attempt, so the default of 0 produces an item whose
                                // downloadAttempts is 1.
                                this.downloadAttempts += 1
                        }
                        // Registered before the download starts so progress reports and dedupe
                        // checks can find the item at once.
                        currentlyDownloadingOnlySounds[trackId] = item

                        downloadTrackInBackground(item)
                }
        }

        open fun cancelBackgroundDownloadingTrack(downloadQueueItem: DownloadQueueItem): DownloadQueueItem? = TODO("You must override this function within your own implementation of MideTecPlayer.")

        /**
         * Returns null without calling the subclass when the id is not tracked.
         */
        fun cancelBackgroundDownloadingTrack(trackId: Long): DownloadQueueItem? {
                return currentlyDownloadingOnlySounds[trackId]?.let { cancelBackgroundDownloadingTrack(it) }
        }

        /**
         * Removes every queued copy with that item id and then runs onComplete and the removal
         * listeners, all while holding queuedSoundsMutex. Because Mutex is not reentrant, none of
         * these callbacks may take that lock again. Listeners run once even if nothing matched.
         */
        open suspend fun removeAllOfSoundFromQueue(itemId: Long, onComplete: () -> Unit = { }) {
                coroutineScope {
                        queuedSoundsMutex.withLock {
                                queuedSounds.removeAll { it.itemId == itemId }
                                onComplete()

                                for (entry in removedFromQueueListeners) {
                                        try {
                                                entry.value.invoke()
                                        } catch (e: Exception) {
                                                Log.e("MideTecPlayer", "${entry.key} listener: ${e.cause}, ${e.message}")
                                        }
                                }
                        }
                }
        }

        fun removeAllOfSoundFromQueueAsync(itemId: Long, onComplete: () -> Unit = { }) {
                launch {
                        removeAllOfSoundFromQueue(itemId, onComplete)
                }
        }

        /**
         * An index at or past the end removes nothing, but onComplete and the listeners still run.
         */
        fun removeSoundFromQueueWithIndexAsync(index: Int, onComplete: () -> Unit = { }) {
                launch(Dispatchers.Main) {
                        queuedSoundsMutex.withLock {
                                queuedSounds.takeIf { index < it.size }?.removeAt(index)
                                onComplete()

                                for (entry in removedFromQueueListeners) {
                                        try {
                                                entry.value.invoke()
                                        } catch (e: Exception) {
                                                Log.e("MideTecPlayer", "${entry.key} listener: ${e.cause}, ${e.message}")
                                        }
                                }
                        }
                }
        }

        /**
         * Must run before playback: it sets audioManager, which every focus call needs, and starts
         * BASS on output device -1 at 48000 Hz with the flags value shown. A failed BASS_Init is
         * only logged, and initializeAudioFiles still runs.
         */
        fun initialize(context: Context) {
                audioManager = context.getSystemService(AUDIO_SERVICE) as AudioManager

                BASS.BASS_SetConfig(BASS.BASS_CONFIG_BUFFER, 5000)

                if (!BASS.BASS_Init(-1, 48000, 0x20000)) {
                        Log.e("MideTecPlayer", "BASS init failed. Code: ${BASS.BASS_ErrorGetCode()}")
                }

                initializeAudioFiles()
        }

        /**
         * Hook for subclasses, called at the end of initialize after BASS is set up.
         */
        open fun initializeAudioFiles() {
        }

        /**
         * Each sound fades over durationMs. Each fade's completion calls stop only when
         * isSlowFadeOutRunning no longer finds a sound fading, so stop runs once the remaining
         * fades have ended.
         */
        fun beginSlowFadeOut(durationMs: Int) {
                sounds.entries.forEach {
                        it.value.slowFadeOut(durationMs) {
                                if (!isSlowFadeOutRunning) {
                                        stop()
                                }
                        }
                }
        }

        val isSlowFadeOutRunning: Boolean
                get() = sounds.entries.any { it.value.slowFadeoutActive }

        /**
         * Removes the fade from every sound; stop is not called, so playback continues.
         */
        fun cancelSlowFadeOut() {
                sounds.entries.forEach { it.value.removeFadeOut() }
        }

        /**
         * Looks at the mixer's primary sound first and falls back to the first queued sound with
         * that item id; null when neither matches.
         */
        fun getSound(id: Long): Sound? {
                return primarySound?.takeIf { it.itemId == id } ?: queuedSounds.firstOrNull { it.itemId == id }
        }

        open fun play() {
                Log.d("MideTecPlayer", "Play sounds: ${sounds.keys}, backgroundAudioEnabled: $backgroundAudioEnabled")
                // When background audio is enabled, focus is never requested, so this player mixes
                // with other apps' audio.
                if (!backgroundAudioEnabled && !isAudioFocusRequested) {
                        requestAudioFocus()
                }

                sounds.values.forEach { sound ->
                        if (sound.soundType.isPrimary) {
                                sound.trackCallbacks["MideTecPlayer"] = localTrackCallbacks
                        }

                        Log.i("MideTecPlayer", "Sound ${sound.itemId} is playing: ${sound.isPlaying}.")
                        if (sound.isPlaying) {
                                return@forEach
                        }

                        Log.i("MideTecPlayer", "Playing ${sound.title}${sounds.keys}")
                        // A false result with no stream handle means the sound has nothing
                        // playable yet. If its track is being downloaded in the background, it is
                        // switched to a URL stream built from that download item, and the
                        // background download is handed to the subclass to cancel.
                        val didPlay = sound.play()
                        Log.i("MideTecPlayer", "${sound.title}${sounds.keys} streaming? ${sound.soundStream != 0 && !didPlay}.")

                        if (didPlay || sound.soundStream != 0) {
                                return@forEach
                        }

                        // Sounds with no playable data and no background download are left
                        // unplayed.
                        val downloadingSound = currentlyDownloadingOnlySounds[sound.itemId] ?: return@forEach

                        sound.itemType = ItemType.STREAM

                        launch(Dispatchers.IO) {
                                sound.createUrlStream(
                                        contentId = sound.itemId,
                                        url = downloadingSound.trackUrl,
                                        audioFile = downloadingSound.audioFile,
                                        downloadSizeBytes = downloadingSound.downloadSizeBytes
                                )
                        }

                        cancelBackgroundDownloadingTrack(downloadingSound)
                }
                // The session state, callback and wake lock are set even if no individual sound
                // started.
                setMediaSessionState(PlaybackStateCompat.STATE_PLAYING)
                // Reattached because a focus loss may have detached the callback.
                mediaSession?.setCallback(mediaSessionCallback, null)
                acquireLock()
        }

        /**
         * withFadeout picks the fading pause for each playing sound; sounds already stopped are
         * untouched.
         */
        open fun pause(withFadeout: Boolean = true) {
                Log.i("MideTecPlayer", "Pause sounds: ${sounds.keys}")
                sounds.forEach { entry ->
                        if (entry.value.isPlaying) {
                                Log.i("MideTecPlayer", "Pause ${entry.value.title}${sounds.keys}")
                                if (!withFadeout) {
                                        entry.value.pauseWithoutFadeout()
                                } else {
                                        entry.value.pause(true)
                                }
                        }
                }

                // During a transient loss, focus is kept so the AUDIOFOCUS_GAIN for this request
                // can still arrive; abandoning it would end those callbacks.
                if (!transientFocusLossInProgress) {
                        releaseAudioFocus()
                }

                setMediaSessionState(PlaybackStateCompat.STATE_PAUSED)
                releaseLock()
        }

        /**
         * With primaryOnly true, only sounds whose type is primary move. For example,
         * skipAhead(30) moves the main track but not an ambient layer; passing false moves every
         * sound.
         */
        open fun skipAhead(durationSeconds: Int, primaryOnly: Boolean = true) {
                sounds.forEach {
                        if (primaryOnly && !it.value.soundType.isPrimary) {
                                return@forEach
                        }
                        it.value.skipAhead(durationSeconds)
                }
        }

        open fun skipBack(durationSeconds: Int, primaryOnly: Boolean = true) {
                sounds.forEach {
                        if (primaryOnly && !it.value.soundType.isPrimary) {
                                return@forEach
                        }
                        it.value.skipBack(durationSeconds)
                }
        }

        /**
         * Passes each sound's own playing flag to its stop. Focus is released even during a
         * transient loss, unlike pause, and the transient flag is cleared.
         */
        open fun stop() {
                Log.i("MideTecPlayer", "Stop sounds: ${sounds.keys}")
                sounds.entries.forEach {
                        Log.i("MideTecPlayer", "Stop ${it.value.title}${sounds.keys}")
                        it.value.stop(it.value.isPlaying)
                }

                releaseAudioFocus()
                transientFocusLossInProgress = false

                setMediaSessionState(PlaybackStateCompat.STATE_STOPPED)
                releaseLock()
        }

        /**
         * Used by releasePlayer. Unlike stop, it leaves the media session state as it was.
         */
        private fun stopWithoutFade() {
                Log.i("MideTecPlayer", "Stop sounds: ${sounds.keys}")
                sounds.forEach {
                        Log.i("MideTecPlayer", "Stop without fade for ${it.value.title}${sounds.keys}")
                        it.value.stopWithoutFade()
                }

                releaseAudioFocus()
                transientFocusLossInProgress = false

                releaseLock()
        }

        /**
         * Returns false when no sound has that title, so callers can tell a missed key from a
         * change.
         */
        fun updateSoundVolume(soundKey: String, volume: Float, crossFade: Boolean = true): Boolean {
                if (sounds.containsKey(soundKey)) {
                        sounds[soundKey]?.setVolume(volume, crossFade = crossFade)
                        return true
                }

                return false
        }

        open fun removeSound(soundKey: String): Boolean {
                if (sounds.containsKey(soundKey)) {
                        val sound = sounds[soundKey]
                        // A stream still downloading (progress 0 to 99) is paused rather than
                        // stopped before leaving the mixer; any other sound, or a missing entry,
                        // gets stop(true).
                        if (sound?.itemType == ItemType.STREAM && sound.downloadProgress in 0..99) {
                                sound.pause(true)
                        } else {
                                sound?.stop(true)
                        }
                        synchronized(sounds) {
                                sounds.remove(soundKey)
                        }
                        return true
                }

                return false
        }

        /**
         * Returns whether the map gained an entry. A title that is already present is not replaced
         * and didAdd stays false, but beginPlaying still applies to the sound passed in.
         */
        open fun addSound(sound: Sound, beginPlaying: Boolean): Boolean {
                Log.i("MideTecPlayer", "Add sound: $sound whilePlaying: $beginPlaying")

                // Adds a not-yet-playing sound to the mixer; a primary sound also goes through
                // play so focus, session state and the wake lock are handled.
                fun beginPlayingSound(sound: Sound) {
                        if (!sound.isPlaying) {
                                Log.i("MideTecPlayer", "Adding ${sound.title} to mixer.")
                                sound.start()
                        }

                        if (sound.soundType.isPrimary) {
                                play()
                        }
                }

                var didAdd = false

                if (!sounds.containsKey(sound.title)) {
                        synchronized(sounds) {
                                sounds[sound.title] = sound
                        }
                        didAdd = true
                }

                if (beginPlaying) {
                        // A sound starts only once it has playable data: INCLUDED always does,
                        // DOWNLOADED only at 100 percent, STREAM only with a non-zero stream
                        // handle, and CATEGORY never does.
                        when (sound.itemType) {
                                ItemType.INCLUDED -> beginPlayingSound(sound)
                                ItemType.DOWNLOADED -> if (sound.downloadProgress == 100) {
                                        beginPlayingSound(sound)
                                }

                                ItemType.STREAM -> if (sound.soundStream != 0) {
                                        beginPlayingSound(sound)
                                }

                                ItemType.CATEGORY -> {
                                        // do nothing
                                }
                        }
                }
                return didAdd
        }

        /**
         * Returns true as soon as the sound is a STREAM, before the stream exists; creation and
         * insertion happen later on IO. Any other item type returns false and nothing is done.
         */
        open fun addStreamSound(sound: Sound, contentId: Long, url: String, beginPlaying: Boolean, audioFile: File, downloadSizeBytes: Long?): Boolean {
                if (sound.itemType == ItemType.STREAM) {
                        launch(Dispatchers.IO) {
                                soundsMutex.withLock {
                                        // The duplicate check and the insert share soundsMutex, so
                                        // a title added by a concurrent call is detected; the
                                        // early return also skips the play below.
                                        if (sounds.containsKey(sound.title)) {
                                                Log.i("MideTecPlayer", "Sound '${sound.title}' already exists.")
                                                return@launch
                                        }
                                        sound.createUrlStream(contentId = contentId, url = url, audioFile = audioFile, downloadSizeBytes = downloadSizeBytes)
                                        sounds[sound.title] = sound
                                }

                                if (beginPlaying) {
                                        // play runs on the main thread once the stream has been
                                        // added, since it touches the media session.
                                        launch(Dispatchers.Main.immediate) {
                                                play()
                                        }
                                }
                        }
                        return true
                }

                return false
        }

        /**
         * ConcurrentHashMap iteration tolerates removeSound deleting entries during the loop.
         */
        fun removeAllSounds() {
                sounds.forEach { entry ->
                        removeSound(entry.key)
                }
        }

        /**
         * Plays a timed preview: a running preview blocks a new one, current playback is paused
         * with a fade, and on IO each sound with a stream URL at its index gets a URL stream. That
         * index must also have entries in streamAudioFiles and downloadSizesBytes.
         */
        open fun startPreviewSounds(
                previewSounds: List<Sound>,
                durationMs: Long,
                streamUrls: Map<Int, String> = mapOf(),
                streamAudioFiles: Map<Int, File> = mapOf(),
                downloadSizesBytes: Map<Int, Long> = mapOf(),
                previewEndedCallback: (() -> Unit)? = null,
        ) {
                if (previewTimer != null) {
                        return
                }

                pause()

                launch(Dispatchers.IO) {
                        // This local sounds, a list of sound-to-starting-volume pairs, shadows the
                        // service's sounds map for the rest of the coroutine. Every use of sounds
                        // below, including inside the timer, refers to the list.
                        val sounds = previewSounds.mapIndexed { index, sound ->
                                streamUrls[index]?.let { url ->
                                        sound.createUrlStream(
                                                contentId = sound.itemId,
                                                url = url,
                                                audioFile = streamAudioFiles[index]!!,
                                                downloadSizeBytes = downloadSizesBytes[index]!!,
                                        )
                                }
                                // The volume is captured before the timer changes it, so each step
                                // scales from the original level. For example, a starting volume
                                // of 0.8 at progress 0.5 is set to 0.4.
                                sound to sound.volume
                        }
                        previewTimer = object : PreviewCountdownTimer(
                                totalTimeInMillis = durationMs,
                                offsetInMillis = 20,
                        ) {
                                override fun onFinished() {
                                        // Cleared first so that a new preview can start, including
                                        // from previewEndedCallback.
                                        previewTimer = null
                                        sounds.forEach { (sound, _) ->
                                                sound.stop(true)
                                        }
                                        if (BuildConfig.DEBUG) {
                                                (this@MideTecPlayer).also { Log.d(it.javaClass.simpleName, "Audio preview finished playing.") }
                                        }
                                        previewEndedCallback?.invoke()
                                }

                                override fun onProgressUpdated(
                                        millisecondsRemaining: Long,
                                        progress: Float,
                                ) {
                                        sounds.forEach { (sound, maxVolume) ->
                                                sound.setVolume(maxVolume * progress, crossFade = false)
                                        }
                                        if (BuildConfig.DEBUG) {
                                                (this@MideTecPlayer).also { Log.d(it.javaClass.simpleName, "Audio preview progress updated: $progress") }
                                        }
                                }
                        }
                        // Only a sound that play(true) did not start, that has no stream handle, and
                        // whose track is being downloaded in the background is switched to a URL
                        // stream. All other sounds are left as play(true) left them.
                        sounds.forEach { (sound, maxVolume) ->
                                val didPlay = sound.start()
                                if (didPlay) {
                                        return@forEach
                                }

                                if (sound.soundStream != 0) {
                                        return@forEach
                                }

                                val downloadingSound = currentlyDownloadingOnlySounds[sound.itemId] ?: return@forEach

                                sound.itemType = ItemType.STREAM

                                launch(Dispatchers.IO) {
                                        sound.createUrlStream(
                                                contentId = sound.itemId,
                                                url = downloadingSound.trackUrl,
                                                audioFile = downloadingSound.audioFile,
                                                downloadSizeBytes = downloadingSound.downloadSizeBytes
                                        )
                                }

                                cancelBackgroundDownloadingTrack(downloadingSound)
                        }
                }
        }

        /**
         * Does nothing when no preview is running.
         */
        fun cancelPreview() {
                previewTimer?.stopTimer()
        }

        /**
         * Listeners run first; exceptions are logged and the others still run. The wake lock is
         * released last.
         */
        open fun allTracksCompleted() {
                allTracksCompletedListeners.forEach { (key, value) ->
                        try {
                                value.invoke()
                        } catch (e: Exception) {
                                Log.e("MideTecPlayer", "$key listener: ${e.cause}, ${e.message}")
                        }
                }

                releaseLock()
        }

        /**
         * Index is clamped to the queue: with three queued sounds, index 7 inserts at 3 (the end)
         * and -2 inserts at 0. Listeners get the clamped position on the main thread, and a
         * non-blank message is shown as a short toast.
         */
        open fun addSoundToQueue(sound: Sound, notifyUserMessage: String? = null, index: Int = 0) {
                val position = min(queuedSounds.count(), max(0, index))
                queuedSounds.add(position, sound)

                launch(Dispatchers.Main) {
                        for (entry in addedToQueueListeners) {
                                try {
                                        entry.value.invoke(position)
                                } catch (e: Exception) {
                                        Log.e("MideTecPlayer", "${entry.key} listener: ${e.cause}, ${e.message}")
                                }
                        }
                }

                if (!notifyUserMessage.isNullOrBlank()) {
                        Toast.makeText(applicationContext, notifyUserMessage, Toast.LENGTH_SHORT).show()
                }
        }

        /**
         * Remove then insert: for a queue [A, B, C], moving 0 to 2 gives [B, C] and then [B, C,
         * A]. Out-of-range indices leave the queue as it was, but listeners are still told
         * oldIndex and newIndex.
         */
        open fun modifySoundQueuePosition(oldIndex: Int, newIndex: Int, notifyUserMessage: String? = null) {
                if (oldIndex < queuedSounds.size && newIndex < queuedSounds.size) {
                        val sound = queuedSounds[oldIndex]
                        queuedSounds.removeAt(oldIndex)
                        queuedSounds.add(newIndex, sound)
                }

                launch(Dispatchers.Main) {
                        for (entry in queueModifiedListeners) {
                                try {
                                        entry.value.invoke(oldIndex, newIndex)
                                } catch (e: Exception) {
                                        Log.e("MideTecPlayer", "${entry.key} listener: ${e.cause}, ${e.message}")
                                }
                        }
                }

                if (!notifyUserMessage.isNullOrBlank()) {
                        Toast.makeText(applicationContext, notifyUserMessage, Toast.LENGTH_SHORT).show()
                }
        }

        /**
         * Promotes the head of the queue into the mixer in place of the current primary and music
         * sounds. Listeners are notified on the main thread even when the queue is empty.
         */
        open fun advanceToNextInQueue() {
                if (queuedSounds.isNotEmpty()) {
                        // Captured before removePrimarySounds, because afterwards primarySound no
                        // longer returns it.
                        val currentSound = primarySound?.takeIf { it.itemId == queuedSounds[0].itemId }

                        queuedSounds[0].also { sound ->
                                if (currentSound?.downloadProgress == 100) {
                                        sound.downloadProgress = currentSound.downloadProgress
                                        sound.itemType = currentSound.itemType
                                }

                                removePrimarySounds()

                                // If the item is still downloading in the background, that
                                // download is cancelled and the sound streams from its URL
                                // instead. runBlocking waits for the stream so addSound below sees
                                // a non-zero stream handle.
                                cancelBackgroundDownloadingTrack(sound.itemId)?.also { downloadingSound ->
                                        sound.itemType = ItemType.STREAM
                                        runBlocking {
                                                sound.createUrlStream(
                                                        contentId = sound.itemId,
                                                        url = downloadingSound.trackUrl,
                                                        audioFile = downloadingSound.audioFile,
                                                        downloadSizeBytes = downloadingSound.downloadSizeBytes
                                                )
                                        }
                                }

                                addSound(sound, true)
                                // Removes the first queue entry equal to this sound after it has
                                // started playing.
                                queuedSounds.remove(sound)
                                Log.i("MideTecPlayer", "Playing user queued sound: ${sound.title}.")
                        }
                }

                launch(Dispatchers.Main.immediate) {
                        for (entry in advanceToNextInQueueListeners) {
                                try {
                                        entry.value.invoke()
                                } catch (e: Exception) {
                                        Log.e("MideTecPlayer", "${entry.key} listener: ${e.cause}, ${e.message}")
                                }
                        }
                }
        }

        /**
         * Queue advance takes priority; with an empty queue or queuing disabled, only a
         * non-looping completion counts as all tracks done. The completion listeners run in every
         * case, after that decision.
         */
        open fun trackCompleted(isLooping: Boolean, sound: Sound) {
                if (isQueuedTrackAvailable) {
                        advanceToNextInQueue()
                } else {
                        if (!isLooping) {
                                allTracksCompleted()
                        }
                }

                trackCompletedListeners.forEach { (key, value) ->
                        try {
                                value.invoke(isLooping, sound)
                        } catch (e: Exception) {
                                Log.e("MideTecPlayer", "$key listener: ${e.cause}, ${e.message}")
                        }
                }
        }

        /**
         * Hook for subclasses; the base class does nothing when a track loops.
         */
        open fun trackLooped(isFadable: Boolean) {
        }

        /**
         * Requires both the subclass to enable queuing and at least one queued sound.
         */
        val isQueuedTrackAvailable: Boolean
                get() = (isQueuingEnabled() && queuedSounds.isNotEmpty())

        /**
         * Clears both PRIMARY and MUSIC sounds so a queued track replaces whatever main audio was
         * playing.
         */
        fun removePrimarySounds() {
                removeSoundsOfType(SoundType.PRIMARY)
                removeSoundsOfType(SoundType.MUSIC)
        }

        fun removeSoundsOfType(soundType: SoundType) {
                sounds.entries.filter { it.value.soundType == soundType }
                        .forEach {
                                val title = it.key
                                removeSound(title)
                        }
        }

        /**
         * Order matters: sounds are stopped before the map is cleared, the job is cancelled so
         * pending coroutines stop and later launches on this scope do not run, and BASS is freed
         * last after every stream has been stopped. A failed BASS_Free is only logged.
         */
        open fun releasePlayer() {
                releaseLock()
                stopWithoutFade()
                synchronized(sounds) {
                        sounds.clear()
                }
                job.cancel()
                releaseMediaSession()
                stopSelf()
                if (!BASS.BASS_Free()) Log.e("MideTecPlayer", "BASS free failed. Code: ${BASS.BASS_ErrorGetCode()}")
        }

        /**
         * Nothing is acquired while the lock is already held, so repeated play calls keep a single
         * timed hold. Any exception is logged and not rethrown.
         */
        fun acquireLock() {
                try {
                        if (wakeLock == null) {
                                logAsError("Invalid wakeLock while acquire (null)!")
                                return
                        }
                        if (wakeLock?.isHeld != true) {
                                wakeLock?.acquire(WAKE_LOCK_TIMEOUT)
                        }
                } catch (e: Exception) {
                        e.message?.also { logAsError(it) }
                }
        }

        /**
         * Releases only a held lock; because the lock is not reference-counted, one release is
         * enough.
         */
        fun releaseLock() {
                try {
                        if (wakeLock == null) {
                                logAsError("Invalid wakeLock while release (null)!")
                                return
                        }
                        if (wakeLock?.isHeld == true) {
                                wakeLock?.release() ?: return
                        }
                } catch (e: Exception) {
                        e.message?.also { logAsError(it) }
                }
        }

        /**
         * A null notification does nothing. On API 29+ the service is started as a media-playback
         * foreground service; errors are logged and not rethrown.
         */
        fun startPlayerForeground(id: Int, notification: Notification?) {
                try {
                        notification?.also {
                                Log.i("MideTecPlayer", "startPlayerForeground(...)")
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                        startForeground(
                                                id,
                                                notification,
                                                ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK
                                        )
                                } else {
                                        startForeground(id, notification)
                                }
                        }
                } catch (e: Exception) {
                        Log.i("MideTecPlayer", e.message.toString())
                        e.message?.also { logAsError(it) }
                }
        }

        /**
         * Leaves the foreground state and removes its notification on every API level.
         */
        fun stopPlayerForeground() {
                try {
                        Log.i("MideTecPlayer", "stopForeground(true)")
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                stopForeground(STOP_FOREGROUND_REMOVE)
                        } else {
                                @Suppress("DEPRECATION")
                                stopForeground(true)
                        }
                } catch (e: Exception) {
                        Log.i("MideTecPlayer", e.message.toString())
                        e.message?.also { logAsError(it) }
                }
        }

        /**
         * Safe to call repeatedly: after the first call mediaSession is null and each step is
         * skipped.
         */
        fun releaseMediaSession() {
                mediaSession?.setActive(false)
                mediaSession?.setCallback(null, null)
                mediaSession?.release()
                mediaSession = null
        }

        private fun setMediaSessionState(state: Int) {
                // Each state allows one action: playing offers only pause at speed 1, while paused
                // and stopped offer only play at speed 0. Any other state returns without touching
                // the session.
                val (playbackActions, playbackSpeed) = when (state) {
                        PlaybackStateCompat.STATE_PLAYING -> {
                                PlaybackStateCompat.ACTION_PAUSE to 1.0f
                        }

                        PlaybackStateCompat.STATE_PAUSED -> {
                                PlaybackStateCompat.ACTION_PLAY to 0.0f
                        }

                        PlaybackStateCompat.STATE_STOPPED -> {
                                PlaybackStateCompat.ACTION_PLAY to 0.0f
                        }

                        else -> {
                                // no action taken
                                return
                        }
                }

                // Notify listeners of the current play/pause state.
                mediaSession?.setPlaybackState(
                        PlaybackStateCompat.Builder()
                                .setState(state, TimeUnit.SECONDS.toMillis((primarySound?.trackProgressSeconds ?: 0).toLong()), playbackSpeed, SystemClock.elapsedRealtime())
                                .setActions(playbackActions)
                                .build()
                )
                // Reactivated on every state change, so controllers keep seeing the session.
                mediaSession?.setActive(true)
        }

        /**
         * Unregistering a receiver that is not registered throws IllegalArgumentException, which
         * is swallowed so teardown can run more than once.
         */
        private fun unregisterNoisyReceiver() {
                try {
                        unregisterReceiver(noisyReceiver)
                } catch (e: IllegalArgumentException) {
                        // noop
                }
        }

        /**
         * Takes the first entry whose type is primary. ConcurrentHashMap has no defined iteration
         * order, so with several primary sounds the choice is arbitrary.
         */
        open val primarySound: Sound?
                get() = sounds.entries.firstOrNull { it.value.soundType.isPrimary }?.value

        // Builds "Mix: " followed by the sorted noise titles, then the sorted music titles, joined by " + ".
        private fun getMixTitle(): String {
                val noiseTitles = mutableListOf<String>()
                val musicTitles = mutableListOf<String>()
                for (entry in sounds.entries) {
                        when (entry.value.soundType) {
                                SoundType.NOISE -> noiseTitles.add(entry.value.localizedTitle)
                                SoundType.MUSIC -> musicTitles.add(entry.value.localizedTitle)
                                else -> {}
                        }
                }
                noiseTitles.sort()
                musicTitles.sort()

                // For example, noise titles Rain and Fan with music Piano give "Mix: Fan + Rain +
                // Piano". With no noise or music sounds the loops never run, and an empty string
                // is returned.
                var mixTitle: String? = null
                for (noiseTitle in noiseTitles) {
                        mixTitle = if (mixTitle == null) "Mix: $noiseTitle" else "$mixTitle + $noiseTitle"
                }
                for (musicTitle in musicTitles) {
                        mixTitle = if (mixTitle == null) "Mix: $musicTitle" else "$mixTitle + $musicTitle"
                }
                return mixTitle ?: ""
        }

        /**
         * Turning background audio off while something plays asks for focus again. Turning it on
         * abandons focus so other apps keep playing alongside.
         */
        open var backgroundAudioEnabled: Boolean = false
                set(value) {
                        field = value
                        if (!value) {
                                if (isAudioPlaying) {
                                        requestAudioFocus()
                                }
                        } else {
                                releaseAudioFocus()
                        }
                }

        val isAudioPlaying: Boolean
                get() = sounds.entries.any { it.value.isPlaying }

        /**
         * Detaching the callback stops media buttons from toggling playback while focus is lost;
         * subclasses can override to also pause.
         */
        open fun audioFocusLossTransient() {
                mediaSession?.setCallback(null, null)
        }

        open fun audioFocusLoss() {
                mediaSession?.setCallback(null, null)
        }

        /**
         * Restores media button handling once focus returns.
         */
        open fun audioFocusGain() {
                mediaSession?.setCallback(mediaSessionCallback, null)
        }

        /**
         * Receives the cause when the service's job completes, null on normal completion; the base
         * class does nothing.
         */
        open fun jobCompletionListener(throwable: Throwable?) = Unit
}
