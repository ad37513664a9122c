/*
 * Wraps one audio item as a BASS stream. The stream comes from bundled assets, from a downloaded
 * file, or from a URL whose downloaded bytes are also saved to a file. Playback changes go through
 * volume slides paired with one-time slide syncs, which stop, free or pause the channel when the
 * slide ends. An end sync counts loops against loopSetting and, for URL streams, reopens the saved
 * file. A timer polls the position, and every event goes to each listener in trackCallbacks.
 * soundStream is the shared handle, where 0 means none, and the length and position getters create
 * it on demand through initializeStream.
 */
package com.midetec.sgplayerandroid

import android.content.Context
import android.util.Log
import com.un4seen.bass.BASS
import java.io.File
import java.io.FileOutputStream
import java.nio.ByteBuffer
import java.nio.channels.FileChannel
import java.util.Locale
import java.util.Timer
import java.util.concurrent.ConcurrentHashMap
import kotlin.concurrent.scheduleAtFixedRate
import kotlin.math.min
import kotlin.math.roundToInt

/**
 * The init block clamps startVolume into 0..1. initialFadeInDurationMs, when set, replaces the
 * fade-in length for the next restarting fade-in only.
 */
class Sound(
    val itemId: Long,
    val title: String,
    var localizedTitle: String = title,
    val isPremium: Boolean = false,
    var version: Int = 0,
    val soundType: SoundType = SoundType.NOISE,
    var downloadProgress: Int = DOWNLOAD_STATUS_NOT_DOWNLOADED,
    var itemType: ItemType = ItemType.DOWNLOADED,
    startVolume: Float = 1f,
    var soundFilename: String? = "",
    var category: Category? = null,
    var isFadable: Boolean = false,
    private val canCreateLargeBitmap: Boolean = false,
    private var initialFadeInDurationMs: Int? = null
) : Cloneable {

    /**
     * Default fade-in length for a restarting fadeIn when initialFadeInDurationMs is null.
     */
    private var fadeInDurationMs = 400
    /**
     * Slide length for resuming fade-ins, crossfaded volume changes and transition fade-outs.
     * finalizeDownload doubles it, giving 1200 ms.
     */
    private var transitionCrossFade = 600
    /**
     * BASS handle of the current stream, where 0 means none. initializeStream and createUrlStream
     * set it, and freeStreamResources clears it only when it frees this same handle.
     */
    var soundStream = 0
        private set

    private var playTrackingTimer: Timer? = null
    /**
     * Whole seconds played. The tracking timer, seeks and restarts write it, and stops and track
     * ends reset it to 0.
     */
    var trackProgressSeconds: Int = 0

    val trackLengthSeconds: Int
        get() {
            // Creates the stream on demand. If creation fails, soundStream stays 0 and the BASS
            // calls below run against handle 0.
            if (soundStream == 0) {
                initializeStream()
            }

            val trackDurationBytes = trackSizeBytes
            return BASS.BASS_ChannelBytes2Seconds(soundStream, trackDurationBytes).roundToInt()
        }

    /**
     * Both byte getters reopen the stream when none exists, so reading them can create a BASS
     * channel as a side effect.
     */
    private val trackSizeBytes: Long
        get() = if (soundStream != 0) {
            BASS.BASS_ChannelGetLength(soundStream, BASS.BASS_POS_BYTE)
        } else {
            initializeStream()
            BASS.BASS_ChannelGetLength(soundStream, BASS.BASS_POS_BYTE)
        }
    private val trackProgressBytes: Long
        get() = if (soundStream != 0) {
            BASS.BASS_ChannelGetPosition(soundStream, BASS.BASS_POS_BYTE)
        } else {
            initializeStream()
            BASS.BASS_ChannelGetPosition(soundStream, BASS.BASS_POS_BYTE)
        }

    /**
     * Number of track ends counted since the last reset. The end sync compares it with
     * loopSetting.loopLimit, where -1 means no limit.
     */
    var loopCount = 0
        private set

    /**
     * The setter reaches BASS only on a real change. updateLoopFlags then toggles BASS_SAMPLE_LOOP
     * on the live stream, or creates a stream when there is none.
     */
    var loopSetting: LoopSetting = LoopSetting.INFINITE
        set(value) {
            if (field != value) {
                field = value
                updateLoopFlags(value)
            }
        }

    /**
     * Listeners keyed by string. Notifications run on BASS sync callbacks and Timer threads, so a
     * concurrent map lets listeners be added or removed while it is being iterated.
     */
    val trackCallbacks = ConcurrentHashMap<String, TrackCallbacks>()
    /**
     * Handle of the current end sync, kept so it can be removed before a new one is added.
     */
    private var trackEndSyncHandle = 0
    var slowFadeoutActive: Boolean = false
        private set
    var slowFadeOutTimer: Timer? = null
        private set
    /**
     * syncHandle and syncStream record the slide sync set by fadeOut or slowFadeOut, so
     * removeFadeOut can remove it from the right channel.
     */
    private var syncHandle = 0
    private var syncStream = 0

    /**
     * Last download fraction sent to listeners, used to throttle progress updates to steps above
     * 1%.
     */
    private var lastDownloadProgressNotifiedValue = 0f
    /**
     * Remaining slow fade-out time, counted down by the 1 ms timer in slowFadeOut for display.
     */
    var slowFadeOutDurationLeftMs: Int = 0
        private set
    var slowFadeOutDurationMs: Int = 0
        private set

    /**
     * Chunks handed over by the BASS download callback, kept in memory until the download ends and
     * then written to the file. Volatile because the download callback thread writes them.
     */
    @Volatile
    private var audioFileDownloadBuffer = mutableListOf<ByteBuffer>()

    /**
     * Output channel to the target audio file. writeDownloadBufferToFile opens it, and
     * finalizeDownload or downloadFailed closes and clears it.
     */
    @Volatile
    private var audioFileOutputChannel: FileChannel? = null

    /**
     * BASS_ChannelIsActive returns 1 (BASS_ACTIVE_PLAYING) only while playing. Paused, stopped,
     * stalled or missing streams all read as false.
     */
    val isPlaying: Boolean
        get() = BASS.BASS_ChannelIsActive(soundStream) == 1

    var volume = 0f
        private set

    /**
     * For example, 1.5 becomes 1, -0.2 becomes 0 and 0.7 stays 0.7.
     */
    init {
        this.volume = if (startVolume > 1) {
            1f
        } else if (startVolume <= 0) {
            0f
        } else {
            startVolume
        }
    }

    /**
     * Add track end Sync Process
     */
    private fun addTrackEndSyncProcess() {
        // The sync is BASS_SYNC_ONETIME and re-registers itself after each track end. Removing the
        // old handle first keeps at most one end sync active, so a single end is not counted
        // twice.
        if (trackEndSyncHandle != 0) {
            logRemoveChannelSyncError(
                BASS.BASS_ChannelRemoveSync(
                    soundStream,
                    trackEndSyncHandle
                )
            )
        }
        // The callback runs at each end of the track, including each wrap of a BASS_SAMPLE_LOOP
        // stream.
        trackEndSyncHandle = BASS.BASS_ChannelSetSync(
            soundStream, BASS.BASS_SYNC_END or BASS.BASS_SYNC_ONETIME, 0, { _, _, _, _ ->
                var trackCompleted = true
                var shouldPlay = false

                // a finished URL stream continues from the downloaded file
                if (itemType == ItemType.STREAM) {
                    // The type must change before initializeStream, because initializeStream
                    // refuses STREAM items.
                    itemType = ItemType.DOWNLOADED

                    logStopError(BASS.BASS_ChannelStop(soundStream))
                    freeStreamResources()
                    initializeStream()
                    shouldPlay = true
                }

                // With loopLimit 2, the first two ends raise loopCount to 1 and then 2. The third
                // end pauses the channel and resets the count to 0.
                val loopLimit = loopSetting.loopLimit
                val isLastLoop = loopLimit != -1 && loopCount >= loopLimit
                if (isLastLoop) {
                    // Pausing instead of stopping keeps the stream alive at its end, and listeners
                    // are told the full length as the final progress.
                    logPauseError(BASS.BASS_ChannelPause(soundStream))
                    cancelTrackingTimer()
                    notifyPlayProgressUpdated(trackLengthSeconds)
                    loopCount = 0
                    // The final permitted end reports finished as false to trackCompleted, while
                    // intermediate ends report true unless the check below overrides it.
                    trackCompleted = false
                } else {
                    loopCount++

                    addTrackEndSyncProcess()
                    // Only primary sound types announce loops.
                    if (soundType.isPrimary) {
                        notifyTrackLooped(isFadable)
                    }

                    // A stream reopened from the file above starts stopped, so it needs an
                    // explicit play. play also adds another end sync.
                    if (shouldPlay) {
                        play()
                    }

                    // With loopLimit -1 this holds for any count of 1 or more, so unlimited
                    // looping also reports false.
                    if (loopCount > loopLimit) {
                        trackCompleted = false
                    }
                }
                // Progress restarts at 0 for the next pass, whatever branch was taken above.
                trackProgressSeconds = 0
                notifyTrackCompleted(trackCompleted)
            }, 0
        )
        if (trackEndSyncHandle == 0) {
            BASS.BASS_ErrorGetCode()
        }
    }

    /**
     * Clearing the reference lets startTrackingTimer create a new timer later.
     */
    private fun cancelTrackingTimer() {
        playTrackingTimer?.cancel()
        playTrackingTimer = null
    }

    /**
     * Cross fades from one stream to another and frees the old stream once its fade has ended
     */
    private fun crossFadeStreams(
        newStreamIndex: Int,
        oldStreamIndexFadingFrom: Int,
        durationMs: Int
    ) {
        // Passed as the sync's user value and logged as the target volume (0). It is not a delay.
        val fadeOutSyncFreeTimeMs = 0
        // The sync is set before the slide starts, so the end of the slide fires it. It then stops
        // and frees the old handle without touching soundStream, which already names the new
        // stream.
        logChannelSyncError(
            BASS.BASS_ChannelSetSync(
                oldStreamIndexFadingFrom,
                BASS.BASS_SYNC_SLIDE or BASS.BASS_SYNC_ONETIME,
                0,
                { _, _, _, _ ->
                    logStopError(BASS.BASS_ChannelStop(oldStreamIndexFadingFrom))
                    freeStreamResources(oldStreamIndexFadingFrom)
                },
                fadeOutSyncFreeTimeMs
            )
        )
        logVolumeError(
            BASS.BASS_ChannelSlideAttribute(
                oldStreamIndexFadingFrom,
                BASS.BASS_ATTRIB_VOL,
                0f,
                durationMs
            ),
            fadeOutSyncFreeTimeMs,
            durationMs
        )

        // The new stream starts silent and is then ramped up to volume over the same duration the
        // old one ramps down, for example 1200 ms from finalizeDownload.
        logVolumeError(
            BASS.BASS_ChannelSetAttribute(newStreamIndex, BASS.BASS_ATTRIB_VOL, 0f),
            fadeOutSyncFreeTimeMs,
            null
        )

        // Passing false as the restart flag keeps the position the caller already set.
        logPlayError(BASS.BASS_ChannelPlay(newStreamIndex, false))

        logVolumeError(
            BASS.BASS_ChannelSlideAttribute(
                newStreamIndex,
                BASS.BASS_ATTRIB_VOL,
                volume,
                durationMs
            ),
            volume.toInt(),
            durationMs
        )
    }

    /**
     * @param audioFile the partially downloaded file, which is deleted
     */
    private fun downloadFailed(audioFile: File) {
        Log.e("Sound", "Sound ($title) failed to fully download")
        // Deleting the partial file lets a later download start from an empty file, and
        // downloadProgress returns to the not-downloaded status.
        audioFile.delete()
        downloadProgress = DOWNLOAD_STATUS_NOT_DOWNLOADED
        audioFileOutputChannel?.close()
        audioFileOutputChannel = null

        // The URL stream is dropped along with the download. Only listeners learn of the failure,
        // through downloadFinished with false.
        logStopError(BASS.BASS_ChannelStop(soundStream))
        freeStreamResources(soundStream)

        notifyDownloadFinished(itemId, false)
    }

    /**
     * Returns false only when no stream could be created. A true flag makes BASS_ChannelPlay
     * restart from the beginning and uses initialFadeInDurationMs once, else 400 ms. A false flag
     * resumes in place and uses transitionCrossFade (600 ms). The volume is set to 0 first, so
     * every start is a ramp.
     */
    private fun fadeIn(isPlayingAlready: Boolean): Boolean {
        if (soundStream == 0) {
            initializeStream()
        }

        if (soundStream != 0) {
            logVolumeError(
                BASS.BASS_ChannelSetAttribute(
                    soundStream,
                    BASS.BASS_ATTRIB_VOL,
                    0f
                ),
                0,
                null
            )
            logPlayError(BASS.BASS_ChannelPlay(soundStream, isPlayingAlready))
            startTrackingTimer()

            if (isPlayingAlready) {
                logVolumeError(
                    BASS.BASS_ChannelSlideAttribute(
                        soundStream,
                        BASS.BASS_ATTRIB_VOL,
                        volume,
                        initialFadeInDurationMs ?: fadeInDurationMs
                    ),
                    volume.toInt(),
                    initialFadeInDurationMs ?: fadeInDurationMs
                )

                // The override is one-shot, so later restarts use fadeInDurationMs.
                initialFadeInDurationMs = null
            } else {
                logVolumeError(
                    BASS.BASS_ChannelSlideAttribute(
                        soundStream,
                        BASS.BASS_ATTRIB_VOL,
                        volume,
                        transitionCrossFade
                    ), volume.toInt(), transitionCrossFade
                )
            }

            return true
        }
        return false
    }

    /**
     * stopSound chooses between stopping and freeing the channel or only pausing it when the slide
     * to 0 finishes. The tracking timer is cancelled either way. A transition uses 600 ms,
     * otherwise the companion's 400 ms.
     */
    private fun fadeOut(oldStream: Int, isTransition: Boolean, stopSound: Boolean) {
        val fadeOutSyncFreeTimeMs = 0
        val fadeTimeMs = if (isTransition) transitionCrossFade else fadeOutDurationMs
        // Recorded so removeFadeOut can remove this sync, though removeFadeOut acts only while a
        // slow fade is active.
        syncStream = oldStream
        syncHandle = BASS.BASS_ChannelSetSync(
            syncStream,
            BASS.BASS_SYNC_SLIDE or BASS.BASS_SYNC_ONETIME,
            0, { _, _, _, _ ->
                if (stopSound) {
                    notifyPlayProgressUpdated(0)
                    logStopError(BASS.BASS_ChannelStop(oldStream))
                    freeStreamResources(oldStream)
                } else {
                    BASS.BASS_ChannelPause(oldStream)
                }
                cancelTrackingTimer()
            },
            fadeOutSyncFreeTimeMs
        )

        logChannelSyncError(syncHandle)

        logVolumeError(
            BASS.BASS_ChannelSlideAttribute(
                oldStream,
                BASS.BASS_ATTRIB_VOL,
                0f,
                fadeTimeMs
            ), fadeOutSyncFreeTimeMs, fadeTimeMs
        )
    }

    /**
     * Application context from the shared MideTecPlayer instance. It is null when that instance is
     * absent.
     */
    private val appContext: Context?
        get() = MideTecPlayer.instance?.applicationContext

    /**
     * Marks the download complete and closes the file channel. For fadable sounds it also swaps
     * the URL stream for the saved file at the same playback second. Non-fadable sounds stay
     * STREAM until the end sync switches them.
     */
    private fun finalizeDownload() {
        downloadProgress = 100
        audioFileOutputChannel?.close()
        audioFileOutputChannel = null
        if (isFadable) {
            val sound = this
            // Two transition lengths, so 600 ms gives a 1200 ms crossfade between the two streams.
            val crossFadeTimeAdjacentSegment = transitionCrossFade * 2
            itemType = ItemType.DOWNLOADED
            val isPlaying = isPlaying
            // The old handle is captured before initializeStream overwrites soundStream with the
            // file stream.
            val currentStreamIndex = soundStream
            val currentSeconds = BASS.BASS_ChannelBytes2Seconds(
                currentStreamIndex,
                BASS.BASS_ChannelGetPosition(currentStreamIndex, BASS.BASS_POS_BYTE)
            )
            val oldStreamIndexToMoveTo: Int = currentStreamIndex

            initializeStream()
            val newStreamIndex = sound.soundStream
            if (newStreamIndex != 0) {

                // Seconds are converted with each stream's own format, so the file stream starts
                // where the URL stream was, for example at 42.5 s.
                logSetChannelPositionError(
                    BASS.BASS_ChannelSetPosition(
                        newStreamIndex,
                        BASS.BASS_ChannelSeconds2Bytes(newStreamIndex, currentSeconds),
                        BASS.BASS_POS_BYTE
                    ),
                    currentSeconds.toLong()
                )

                if (isPlaying) {
                    crossFadeStreams(
                        newStreamIndex,
                        oldStreamIndexToMoveTo,
                        crossFadeTimeAdjacentSegment
                    )
                    // The previous end sync belonged to the old stream, so a new one is registered
                    // for the file stream.
                    sound.addTrackEndSyncProcess()
                } else {
                    // When nothing was playing, the URL stream is stopped and freed at once with
                    // no crossfade.
                    logStopError(BASS.BASS_ChannelStop(oldStreamIndexToMoveTo))
                    freeStreamResources(oldStreamIndexToMoveTo)
                }
            }
        }
    }

    /**
     * @param streamToFree the BASS stream index for which to free all associated resources
     */
    private fun freeStreamResources(streamToFree: Int = soundStream) {

        if (!BASS.BASS_StreamFree(streamToFree)) {
            Log.e("Sound", "Failed to free BASS stream. Code: " + BASS.BASS_ErrorGetCode())
        }

        if (streamToFree == soundStream) {
            soundStream = 0
        }
    }

    /**
     * Opens the stream for the current itemType. Looping is on unless loopSetting is OFF, and
     * BASS_STREAM_PRESCAN scans the file for an exact length and seeking. On failure soundStream
     * is 0 and the error is logged. STREAM and CATEGORY items leave soundStream unchanged.
     */
    private fun initializeStream() {
        val prescanFlag = BASS.BASS_STREAM_PRESCAN
        val loopStreamFlag = when (loopSetting) {
            LoopSetting.OFF -> 0
            else -> BASS.BASS_SAMPLE_LOOP
        }
        val flags = loopStreamFlag or prescanFlag
        when (itemType) {
            ItemType.INCLUDED -> {
                // Bundled sounds are read from the APK assets under sounds/ with the filename
                // lowercased.
                val fileOrUrl =
                    DOWNLOAD_FOLDER_SOUNDS + File.separator + soundFilename?.lowercase(Locale.ROOT)
                soundStream =
                    BASS.BASS_StreamCreateFile(BASS.Asset(appContext?.assets, fileOrUrl), 0, 0, flags)
                logSoundStreamError(soundStream, fileOrUrl)
            }

            ItemType.DOWNLOADED -> {
                // Downloaded sounds are read from filesDir/sounds with the filename as given, the
                // same folder writeDownloadBufferToFile fills.
                val fileOrUrl = appContext?.filesDir?.absolutePath + File.separator + DOWNLOAD_FOLDER_SOUNDS + File.separator + soundFilename
                soundStream =
                    BASS.BASS_StreamCreateFile(fileOrUrl, 0, 0, flags)
                logSoundStreamError(soundStream, fileOrUrl)
            }

            ItemType.STREAM -> {
                Log.e(
                    "Sound",
                    "Failed to initialize stream ($title): ItemType.STREAM items must be initialized with createUrlStream()."
                )
                return
            }

            ItemType.CATEGORY -> {
                return
            }
        }
    }

    /**
     * Each log helper checks one BASS result and, on failure, logs BASS_ErrorGetCode. That code
     * describes the most recent BASS call, so a helper must run right after the call it checks.
     */
    private fun logChannelSyncError(result: Int) {
        if (result == 0) {
            Log.e(
                "Sound",
                "Failed to set BASS synchronizer. Code: " + BASS.BASS_ErrorGetCode()
            )
        }
    }

    private fun logPauseError(success: Boolean) {
        if (!success) {
            Log.e(
                "Sound",
                "Failed to pause BASS channel. Code: " + BASS.BASS_ErrorGetCode()
            )
        }
    }

    private fun logPlayError(result: Boolean) {
        if (!result) {
            Log.e(
                "Sound",
                "Failed to play BASS channel. Code: " + BASS.BASS_ErrorGetCode()
            )
        }
    }

    private fun logRemoveChannelSyncError(result: Boolean) {
        if (!result) {
            Log.e(
                "Sound",
                "Failed to remove BASS channel sync. Code: " + BASS.BASS_ErrorGetCode()
            )
        }
    }

    private fun logSetChannelPositionError(success: Boolean, positionSeconds: Long) {
        if (!success) {
            Log.e(
                "Sound",
                "Failed to set BASS channel position. Position: " + positionSeconds + " Code: " + BASS.BASS_ErrorGetCode()
            )
        }
    }

    private fun logSoundStreamError(stream: Int, fileOrUrl: String) {
        if (stream == 0) {
            Log.e(
                "Sound",
                "BASS failed to create stream file. Code: " + BASS.BASS_ErrorGetCode() + " FileOrUrl:" + fileOrUrl
            )
        }
    }

    private fun logStopError(result: Boolean) {
        if (!result) {
            Log.e(
                "Sound",
                "Failed to stop BASS channel. Code: " + BASS.BASS_ErrorGetCode()
            )
        }
    }

    /**
     * Callers pass volume.toInt(), so a target of 0.7 is logged as 0.
     */
    private fun logVolumeError(success: Boolean, volume: Int?, durationMs: Int?) {
        if (!success) {
            val errorCode = BASS.BASS_ErrorGetCode()
            Log.e(
                "Sound",
                "Failed to set BASS volume. Volume:" + volume + " Time:" + durationMs + " Code: " + errorCode
            )
        }
    }

    /**
     * @param id the unique identifier of the content whose download finished
     */
    private fun notifyDownloadFinished(id: Long, success: Boolean) {
        // Resetting the throttle lets the next download report from its first percent.
        lastDownloadProgressNotifiedValue = 0f
        for (entry in trackCallbacks) {
            entry.value.downloadFinished(id, success)
        }
    }

    /**
     * @param contentId the unique identifier of the content that is downloading
     * @param progress the downloaded fraction of the content, or -1 if unknown
     */
    fun notifyDownloadProgressUpdated(contentId: Long, progress: Float) {
        // An update must beat the last one by more than 0.01. After 0.30, 0.305 is dropped and
        // 0.32 is sent. The cap at 1.0 means that once the last value is 0.99 or more, even 1.0 is
        // dropped, and the unknown value -1 is always dropped.
        if (progress <= min(lastDownloadProgressNotifiedValue + 0.01, 1.0)) {
            return
        }
        // Clamping at 0 keeps the threshold from going negative.
        lastDownloadProgressNotifiedValue = progress.coerceAtLeast(0f)
        for (entry in trackCallbacks) {
            entry.value.downloadProgressUpdated(contentId, progress)
        }
    }

    /**
     * @param progress the time elapsed, in seconds
     */
    fun notifyPlayProgressUpdated(progress: Int) {
        trackCallbacks.keys.joinToString()
        // Listeners are called on the calling thread, which may be the timer or a BASS sync
        // thread.
        for (entry in trackCallbacks) {
            entry.value.playProgressUpdated(progress)
        }
    }

    private fun notifyTrackCompleted(finished: Boolean) {

        for (entry in trackCallbacks) {
            entry.value.trackCompleted(finished, this)
        }
    }

    private fun notifyTrackDurationUpdated(newDurationSeconds: Int) {
        for (entry in trackCallbacks) {
            entry.value.trackDurationUpdated(newDurationSeconds)
        }
    }

    private fun notifyTrackLooped(isFadable: Boolean) {
        for (entry in trackCallbacks) {
            entry.value.trackLooped(isFadable)
        }
    }

    /**
     * Moves the position by a signed number of seconds, clamped to the track. At 100 s of a 120 s
     * track, +30 gives 120. At 10 s, -30 gives 0. A negative byte position, which BASS returns on
     * error, ends the call with no change.
     */
    private fun scrubTrackPosition(secondsToSkip: Int) {
        val positionBytes = BASS.BASS_ChannelGetPosition(
            soundStream,
            BASS.BASS_POS_BYTE
        )
        if (positionBytes < 0) {
            return
        }
        val positionSeconds =
            BASS.BASS_ChannelBytes2Seconds(
                soundStream,
                positionBytes
            ).roundToInt()
        if (positionSeconds >= 0) {
            var newPositionSeconds = positionSeconds + secondsToSkip
            if (newPositionSeconds < 0) {
                newPositionSeconds = 0
            } else if (newPositionSeconds > 0) {
                val trackLengthSeconds = trackLengthSeconds
                if (newPositionSeconds > trackLengthSeconds) {
                    newPositionSeconds = trackLengthSeconds
                }
            }

            val newPositionBytes =
                BASS.BASS_ChannelSeconds2Bytes(soundStream, newPositionSeconds.toDouble())
            logSetChannelPositionError(
                BASS.BASS_ChannelSetPosition(
                    soundStream,
                    newPositionBytes,
                    BASS.BASS_POS_BYTE
                ),
                newPositionSeconds.toLong()
            )

            trackProgressSeconds = newPositionSeconds
            notifyPlayProgressUpdated(trackProgressSeconds)
        }
    }

    /**
     * Only one timer is kept. The first tick comes after 500 ms and later ticks every 300 ms. The
     * track length is read once at start, ticks clamp progress into 0..length, and listeners hear
     * only when the whole second changes.
     */
    private fun startTrackingTimer() {
        if (playTrackingTimer == null) {
            playTrackingTimer = Timer()
            val durationMs = 500L
            val trackingPeriodMs = 300L
            val trackDuration = trackLengthSeconds
            playTrackingTimer?.scheduleAtFixedRate(durationMs, trackingPeriodMs) {
                if (soundStream != 0) {
                    val trackProgressBytes = trackProgressBytes
                    val previousSeconds = trackProgressSeconds
                    trackProgressSeconds = BASS.BASS_ChannelBytes2Seconds(
                        soundStream,
                        trackProgressBytes
                    ).roundToInt()
                    if (trackProgressSeconds > trackDuration) {
                        trackProgressSeconds = trackDuration
                    } else if (trackProgressSeconds < 0) {
                        trackProgressSeconds = 0
                    }
                    if (previousSeconds != trackProgressSeconds) {
                        notifyPlayProgressUpdated(trackProgressSeconds)
                    }
                }
            }
        }
    }

    /**
     * @param url the source URL of the audio stream to initialize
     */
    fun createUrlStream(
        contentId: Long,
        url: String,
        audioFile: File,
        downloadSizeBytes: Long?
    ) {
        // The handle is assigned when BASS_StreamCreateURL returns, and the callback reads
        // soundStream to query download positions.
        soundStream = BASS.BASS_StreamCreateURL(
            url,
            0,
            BASS.BASS_STREAM_PRESCAN or BASS.BASS_SAMPLE_FLOAT,
            { buffer, _, downloadedContentId ->
                if (buffer != null) {
                    if (downloadedContentId is Long) {
                        audioFileDownloadBuffer.add(buffer)
                        val expectedBytes =
                            BASS.BASS_StreamGetFilePosition(soundStream, BASS.BASS_FILEPOS_END)
                        val downloadedBytes =
                            BASS.BASS_StreamGetFilePosition(soundStream, BASS.BASS_FILEPOS_DOWNLOAD)
                        // Fraction of the file downloaded, for example 250000 of 1000000 bytes
                        // gives 0.25. It is -1 when either position is unknown.
                        val progress = if (downloadedBytes < 0 || expectedBytes <= 0) {
                            -1f
                        } else {
                            (downloadedBytes.toFloat() / expectedBytes.toFloat())
                        }

                        // Stores the fraction truncated to Int, so 0.25 becomes 0 and only a full
                        // 1.0 becomes 1.
                        downloadProgress = progress.toInt()
                        // do asset downloaded notification
                        notifyDownloadProgressUpdated(downloadedContentId, progress)
                    }
                } else {
                    if (downloadedContentId is Long) {
                        // Download is finished, write the buffered bytes to the file
                        if (writeDownloadBufferToFile(audioFile, downloadSizeBytes)) {
                            finalizeDownload()
                            notifyDownloadFinished(
                                downloadedContentId,
                                true
                            )

                            val trackLengthSeconds = trackLengthSeconds
                            if (trackLengthSeconds > 0) {
                                notifyTrackDurationUpdated(trackLengthSeconds)
                            }

                            updateLoopFlags(loopSetting)
                        } else {
                            downloadFailed(audioFile)
                        }
                    }
                }
            },
            contentId
        )

        logSoundStreamError(soundStream, url)
    }

    private fun updateLoopFlags(loopSetting: LoopSetting) {

        if (soundStream != 0) {
            // URL streams always get the loop bit cleared. Other types loop unless the setting is
            // OFF.
            val loopStreamFlag =
                if (itemType == ItemType.STREAM) 0 else if (loopSetting == LoopSetting.OFF) 0 else BASS.BASS_SAMPLE_LOOP
            // The mask limits the change to BASS_SAMPLE_LOOP and leaves the other flags as they
            // were.
            val result =
                BASS.BASS_ChannelFlags(soundStream, loopStreamFlag, BASS.BASS_SAMPLE_LOOP)
            if (result == -1L) {
                BASS.BASS_ErrorGetCode()
            }
        } else {
            // initialize stream
            initializeStream()
        }
    }

    /**
     * @return true if the write was successful, false otherwise
     */
    private fun writeDownloadBufferToFile(
        audioFile: File,
        downloadSizeBytes: Long?
    ): Boolean {

        var exception: Exception? = null
        if (!audioFile.exists()) {
            // Creates the sounds folder under filesDir and an empty target file when the file is
            // missing.
            val tempFolderFile =
                File(appContext?.filesDir?.absolutePath + File.separator + DOWNLOAD_FOLDER_SOUNDS)
            if(!tempFolderFile.exists()){
                tempFolderFile.mkdir()
            }

            audioFile.createNewFile()
        }

        if (audioFileOutputChannel == null) {
            audioFileOutputChannel = FileOutputStream(audioFile).channel
        }

        // This if has no braces, so it governs only the try/catch that follows.
        if (audioFileDownloadBuffer.isNotEmpty() && audioFileOutputChannel != null && audioFileOutputChannel?.isOpen == true)

            try {
                // tryLock returns null when the region is locked elsewhere. Then nothing is
                // written, and only the size check below can still fail the call.
                val lock = audioFileOutputChannel?.tryLock()

                if (lock != null && lock.isValid) {
                    try {
                        for (buffer in audioFileDownloadBuffer) {
                            audioFileOutputChannel?.write(buffer)
                        }

                    } catch (erx: Exception) {
                        exception = erx
                    } finally {
                        // The lock is released in finally even when a write throws.
                        lock.release()
                    }
                }
            } catch (e: Exception) {
                exception = e
            }

        audioFileDownloadBuffer.clear()
        if (exception != null) {
            Log.e(
                "Sound",
                "Failed to write download buffer bytes: $exception"
            )
            return false
        } else if (downloadSizeBytes != null) {
            if (downloadSizeBytes != audioFile.length()) {
                return false
            }
        }
        return true
    }

    /**
     * Resume play/ remove slow fade
     */
    fun play(): Boolean {

        updateLoopFlags(loopSetting)

        removeFadeOut()
        return fadeIn(false).also {
            if (it) {
                addTrackEndSyncProcess()
            }
        }
    }

    /**
     * A playing channel fades out and pauses when the slide ends. Any other state pauses at once
     * and cancels the tracking timer.
     */
    fun pause(crossFade: Boolean) {
        if (BASS.BASS_ChannelIsActive(soundStream) == BASS.BASS_ACTIVE_PLAYING) {
            fadeOut(soundStream, crossFade, false)
        } else {
            BASS.BASS_ChannelPause(soundStream)
            cancelTrackingTimer()
        }
    }

    /**
     * Sets loopCount back to 0, which gives loopSetting's full limit of loops again.
     */
    fun resetLoopCount() {
        loopCount = 0
    }

    fun pauseWithoutFadeout() {
        // Volume goes to 0 before pausing. The next fadeIn ramps up from 0 anyway. Results here
        // are not logged.
        BASS.BASS_ChannelSetAttribute(
            soundStream,
            BASS.BASS_ATTRIB_VOL,
            0f
        )
        BASS.BASS_ChannelPause(soundStream)
        cancelTrackingTimer()
    }

    /**
     * Only for URL items. Reopens the saved file and seeks to the last tracked second. Returns
     * false for other types or when the file stream could not be opened.
     */
    fun reinitializeStreamAsDownloaded(): Boolean {
        if (itemType == ItemType.STREAM) {
            val seconds: Int = trackProgressSeconds

            itemType = ItemType.DOWNLOADED
            freeStreamResources()
            initializeStream()
            if (soundStream != 0) {
                moveToPosition(seconds)
                return true
            }
        }
        return false
    }

    /**
     * Acts only while a slow fade is active, so fades started by pause or stop keep their syncs.
     * Zeroing the handles and timers keeps a later call from removing them twice.
     */
    fun removeFadeOut() {
        if (syncStream != 0 && syncHandle != 0 && slowFadeoutActive) {
            logRemoveChannelSyncError(BASS.BASS_ChannelRemoveSync(syncStream, syncHandle))
            syncHandle = 0
            syncStream = syncHandle
            slowFadeoutActive = false
            slowFadeOutTimer?.cancel()
            slowFadeOutTimer = null
            slowFadeOutDurationMs = 0
            slowFadeOutDurationLeftMs = 0
        }
    }

    /**
     * @param positionSeconds the time in seconds which to move the current track position to
     */
    fun moveToPosition(positionSeconds: Int) {

        val trackLength = trackLengthSeconds

        if (trackLength > 0) {
            var seconds = positionSeconds

            // A target at or past the end lands one second before it, for example 150 on a 120 s
            // track seeks to 119.
            if (seconds >= trackLength) {
                seconds = trackLength - 1
            }

            if (soundStream != 0) {
                // The requested value is stored here, while the seek and the notification use the
                // clamped one.
                trackProgressSeconds = positionSeconds
                val positionBytes =
                    BASS.BASS_ChannelSeconds2Bytes(soundStream, seconds.toDouble())
                logSetChannelPositionError(
                    BASS.BASS_ChannelSetPosition(
                        soundStream,
                        positionBytes,
                        BASS.BASS_POS_BYTE
                    ), positionBytes
                )
                notifyPlayProgressUpdated(seconds)
            }
        }
    }

    /**
     * Stores the volume as given, without the constructor's 0..1 clamp. crossFade ramps over
     * transitionCrossFade, and otherwise the volume is set at once.
     */
    fun setVolume(volume: Float, crossFade: Boolean) {
        this.volume = volume
        if (crossFade) {
            logVolumeError(
                BASS.BASS_ChannelSlideAttribute(
                    soundStream,
                    BASS.BASS_ATTRIB_VOL,
                    volume,
                    transitionCrossFade
                ), volume.toInt(), transitionCrossFade
            )
        } else {
            logVolumeError(
                BASS.BASS_ChannelSetAttribute(
                    soundStream,
                    BASS.BASS_ATTRIB_VOL,
                    volume
                ), volume.toInt(), null
            )
        }
    }

    /**
     * @param durationSeconds the number of seconds to skip forward in the track
     */
    fun skipAhead(durationSeconds: Int) {
        // Forward by the given seconds, clamped at the track end.
        scrubTrackPosition(durationSeconds)
    }

    fun skipBack(durationSeconds: Int) {
        // Backward by negating the value, clamped at 0.
        scrubTrackPosition(-durationSeconds)
    }

    /**
     * @param finishCallback An optional callback function that is called once the slow fade out is finished
     */
    fun slowFadeOut(durationMs: Int, finishCallback: (() -> Unit)? = null) {
        val fadeOutSyncFreeTimeMs = 0

        if (isPlaying) {
            syncStream = soundStream
            syncHandle = BASS.BASS_ChannelSetSync(
                syncStream,
                BASS.BASS_SYNC_SLIDE or BASS.BASS_SYNC_ONETIME, 0,
                { _, _, _, _ ->
                    logStopError(BASS.BASS_ChannelStop(soundStream))
                    slowFadeoutActive = false
                    if (finishCallback != null) {
                        finishCallback()
                    }
                }, fadeOutSyncFreeTimeMs
            )
            logChannelSyncError(syncHandle)

            logVolumeError(
                BASS.BASS_ChannelSlideAttribute(
                    soundStream,
                    BASS.BASS_ATTRIB_VOL,
                    0f,
                    durationMs
                ), fadeOutSyncFreeTimeMs, durationMs
            )

            slowFadeoutActive = true
            slowFadeOutTimer?.cancel()
            slowFadeOutDurationMs = durationMs
            slowFadeOutDurationLeftMs = durationMs
            slowFadeOutTimer = Timer()
            // A 1 ms timer counts slowFadeOutDurationLeftMs down from durationMs, for example 5000
            // to 0. It stops itself at 0 and is independent of the BASS slide.
            slowFadeOutTimer?.scheduleAtFixedRate(0, 1) {
                if (slowFadeOutDurationLeftMs > 0) {
                    slowFadeOutDurationLeftMs--
                } else {
                    slowFadeOutDurationLeftMs = 0
                    slowFadeOutTimer?.cancel()
                }
            }
        }
    }

    /**
     * Starts the sound from its beginning position
     */
    fun start(): Boolean {
        trackProgressSeconds = 0
        if (soundStream != 0) {
            logSetChannelPositionError(
                BASS.BASS_ChannelSetPosition(
                    soundStream,
                    0,
                    BASS.BASS_POS_BYTE
                ),
                0
            )
        }
        removeFadeOut()
        return fadeIn(!isPlaying).also {
            if (it) {
                startTrackingTimer()
                addTrackEndSyncProcess()
            }
        }
    }

    /**
     * Resets progress and loops. A playing channel fades out and is freed when the slide ends, and
     * any other state is stopped and freed at once.
     */
    fun stop(crossFade: Boolean) {

        trackProgressSeconds = 0
        loopCount = 0

        if (BASS.BASS_ChannelIsActive(soundStream) == BASS.BASS_ACTIVE_PLAYING) {
            fadeOut(soundStream, crossFade, true)
        } else {
            logStopError(BASS.BASS_ChannelStop(soundStream))
            cancelTrackingTimer()
            notifyPlayProgressUpdated(0)
            freeStreamResources()
        }
    }

    /**
     * Immediate stop. It ends the timer, reports progress 0 and frees the stream, so the next use
     * recreates it.
     */
    fun stopWithoutFade() {
        trackProgressSeconds = 0
        loopCount = 0
        logStopError(BASS.BASS_ChannelStop(soundStream))
        cancelTrackingTimer()
        notifyPlayProgressUpdated(0)
        freeStreamResources()
    }

    companion object {

        /**
         * downloadProgress uses -1 for not downloaded and 100 for fully downloaded.
         */
        internal const val DOWNLOAD_STATUS_NOT_DOWNLOADED = -1
        internal const val DOWNLOAD_STATUS_DOWNLOADED = 100
        internal const val DOWNLOAD_FOLDER_SOUNDS = "sounds"

        /**
         * Shared by all instances. fadeOut uses it for non-transition fades, and only this class
         * can change it.
         */
        var fadeOutDurationMs = 400
            private set
    }

    /**
     * The copy keeps identity, type, file and download state. Category and the initial fade are
     * cleared, isFadable is false, volume and loop setting return to their defaults, and no stream
     * or listeners are carried over.
     */
    public override fun clone(): Sound {

        val sound = Sound(
            itemId = itemId,
            title = title,
            localizedTitle = localizedTitle,
            isPremium = isPremium,
            version = version,
            soundType = soundType,
            downloadProgress = downloadProgress,
            itemType = itemType,
            soundFilename = soundFilename,
            category = null,
            isFadable = false,
            canCreateLargeBitmap = canCreateLargeBitmap,
            initialFadeInDurationMs = null
        )

        return sound
    }

    override fun equals(other: Any?): Boolean {
        // Equality compares only isFadable, category title, title and soundType.
        if (other !is Sound) return false
        return (other.isFadable == isFadable
                && other.category?.title == category?.title
                && other.title == title
                && other.soundType == soundType)
    }

    override fun hashCode(): Int {
        // Combines the listed fields by multiplying by 31, with nullable fields hashed through
        // Kotlin's null-safe hashCode.
        var result = itemId.hashCode()
        result = result * 31 + title.hashCode()
        result = result * 31 + localizedTitle.hashCode()
        result = result * 31 + isPremium.hashCode()
        result = result * 31 + version.hashCode()
        result = result * 31 + soundType.hashCode()
        result = result * 31 + itemType.hashCode()
        result = result * 31 + soundFilename.hashCode()
        result = result * 31 + category.hashCode()
        result = result * 31 + isFadable.hashCode()
        return result
    }


}
