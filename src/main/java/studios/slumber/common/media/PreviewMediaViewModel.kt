/*
 * Plays a looping audio preview for a limited time, downloading the file first when the config
 * names a url and the file at its uri is absent. start stores the config and goes either through
 * download, whose flow ends in onDownloadFinished and then play, or straight to play. play builds
 * an ExoPlayer, requests audio focus and starts a countdown that fades the volume out and then
 * calls stop. Audio focus changes are mapped through the config to pause, stop or resume. stop
 * undoes all of this and clears the config, and every step reports through previewStateMutable.
 */
package studios.slumber.common.media

import android.app.Application
import android.content.Context
import android.media.AudioAttributes
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.os.Build
import android.os.CountDownTimer
import androidx.annotation.RequiresApi
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.viewModelScope
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.common.util.UnstableApi
import androidx.media3.exoplayer.ExoPlayer
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import studios.slumber.common.Logger
import studios.slumber.common.extensions.deleteFile
import studios.slumber.common.extensions.fileExists
import studios.slumber.common.extensions.launchIO
import studios.slumber.common.extensions.launchMain

@OptIn(UnstableApi::class)
open class PreviewMediaViewModel(
    private val application: Application
) : AndroidViewModel(application) {

    private val audioManager by lazy {
        application.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    }
    /**
     * Holds Idle until a preview runs. Main-thread code writes it directly, and updateState posts
     * to it from any thread.
     */
    internal val previewStateMutable by lazy { MutableLiveData<PreviewState>(PreviewState.Idle) }
    val serviceApi: FileDownloadApi by lazy { createDownloadServiceClient() }
    /**
     * Only one download runs at a time: download cancels the previous job, and stop cancels the
     * current one.
     */
    private var downloadJob: Job? = null
    private var fadeoutTimer: CountDownTimer? = null
    private var mediaPlayer: ExoPlayer? = null

    private val defaultPreviewTimeMillis: Long = 1 * 30 * 1000
    /**
     * Time left in the preview, rewritten on each timer tick, so a timer restarted after a pause
     * runs only for the time that was left. stop resets it to 30,000 ms.
     */
    private var previewTimeMillis: Long = defaultPreviewTimeMillis
    /**
     * The last 5,000 ms of the preview, in which the volume falls to zero.
     */
    private val fadeoutTimeMillis: Float = 1 * 5 * 1000F

    var config: PreviewConfig? = null

    private var audioFocusListener: AudioManager.OnAudioFocusChangeListener? = null

    /**
     * Kept so that abandonAudioFocus can give up exactly the request that was made. Before API 26
     * the listener does this job.
     */
    @RequiresApi(Build.VERSION_CODES.O)
    private var audioFocusRequest: AudioFocusRequest? = null

    private fun abandonAudioFocus() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            audioFocusRequest?.let {
                audioManager.abandonAudioFocusRequest(it)
            }
            audioFocusRequest = null
        } else {
            audioFocusListener?.let { audioManager.abandonAudioFocus(it) }
            audioFocusListener = null
        }
    }

    /**
     * A file already at the uri is played at once. Otherwise its download state is collected, and
     * the file is played only once it is saved.
     */
    private fun download() {
        // A failed existence check is logged and counted as a missing file, so the preview is
        // downloaded again.
        val exists = try {
            config?.uri?.let { it.fileExists() } ?: false
        } catch (e: Exception) {
            Logger.logError(e, application)
            false
        }
        if (exists) {
            viewModelScope.launchMain {
                play()
            }
        } else {
            // This uses setValue, so it must run on the main thread. The download states are
            // collected on the main thread too; the file is written on IO inside saveFile.
            previewStateMutable.value = PreviewState.Downloading(0, false)
            downloadJob?.cancel()
            downloadJob = viewModelScope.launchMain {
                try {
                    val destination = config?.uri ?: throw IllegalStateException("No preview uri")
                    val body = serviceApi.download(config?.url.orEmpty(), config?.urlApiKey)
                        ?: throw IllegalStateException("Empty preview download")
                    body.saveFile(destination).collect(DownloadStateCollector(this@PreviewMediaViewModel))
                } catch (e: CancellationException) {
                    // Stopped (by stop(), also after a failed download): no error of its own.
                    throw e
                } catch (e: Exception) {
                    updateState(PreviewState.Error(e))
                }
            }
        }
    }

    /**
     * Consecutive equal states are dropped, so observers see Playing once even if the player
     * reports it again.
     */
    val previewState: LiveData<PreviewState> get() = previewStateMutable.distinctUntilChanged()

    open fun getFadeoutTimeMillis(): Float {
        return fadeoutTimeMillis
    }

    open fun getPreviewTimeMillis(): Long {
        return previewTimeMillis
    }

    /**
     * Error and Idle both count as not running, and so does a preview paused by focus loss, since
     * the player listener then sets Idle.
     */
    fun isRunning(): Boolean {
        return previewStateMutable.value is PreviewState.Downloading
                || previewStateMutable.value is PreviewState.Playing
    }

    /**
     * Any earlier player, timer and focus request are released first, so calling play again
     * restarts the preview cleanly. With no uri in the config, nothing plays and the state stays
     * as it was.
     */
    private fun play() {
        try {
            config?.listener?.onActionExecuted(MediaAction.Play(false))
            fadeoutTimer?.cancel()
            fadeoutTimer = null
            mediaPlayer?.release()
            mediaPlayer = null
            abandonAudioFocus()
            val player = ExoPlayer.Builder(application).build()
            // Passing false means ExoPlayer does not handle audio focus itself, because
            // requestAudioFocus and handleAudioFocusChange do that here.
            player.setAudioAttributes(
                androidx.media3.common.AudioAttributes.Builder()
                    .setContentType(C.AUDIO_CONTENT_TYPE_MUSIC)
                    .build(),
                false
            )
            config?.uri?.let {
                player.setMediaItem(MediaItem.fromUri(it))
                // The item loops, so the preview ends only when the fade-out timer finishes or
                // stop is called.
                player.repeatMode = Player.REPEAT_MODE_ALL
                player.prepare()
                player.playWhenReady = true
                player.addListener(object : Player.Listener {
                    override fun onIsPlayingChanged(isPlaying: Boolean) {
                        previewStateMutable.value = if (isPlaying) PreviewState.Playing else PreviewState.Idle
                    }

                    override fun onPlayerError(error: PlaybackException) {
                        // stop() clears the config, so keep the file location first
                        val uri = config?.uri
                        stop()
                        previewStateMutable.value = PreviewState.Error(error.cause)
                        // Deleting the file means that a later start with a url downloads it again
                        // instead of finding the file that failed.
                        uri?.let { it.deleteFile() }
                    }
                })
                mediaPlayer = player
                requestAudioFocus()
                startFadeoutTimer()
            }
        } catch (e: Exception) {
            Logger.logError(e, application)
            previewStateMutable.value = PreviewState.Error(e)
        }
    }

    /**
     * config.audioFocus is the focus gain type that is requested. If it is null, no focus is
     * requested, and the listener is stored but never registered.
     */
    private fun requestAudioFocus() {
        audioFocusListener = AudioManager.OnAudioFocusChangeListener { state ->
            handleAudioFocusChange(state)
        }.also {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                config?.audioFocus?.let { audioFocus ->
                    audioFocusRequest = AudioFocusRequest
                        .Builder(audioFocus)
                        .setAudioAttributes(AudioAttributes.Builder()
                            .setUsage(AudioAttributes.USAGE_MEDIA)
                            .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                            .build())
                        .setAcceptsDelayedFocusGain(false)
                        .setWillPauseWhenDucked(false)
                        .setOnAudioFocusChangeListener(it)
                        .build().also { request ->
                            audioManager.requestAudioFocus(request)
                        }
                }
            } else {
                config?.audioFocus?.let { audioFocus ->
                    @Suppress("DEPRECATION")
                    audioManager.requestAudioFocus(
                        it, AudioManager.STREAM_MUSIC, audioFocus
                    )
                }
            }
        }
    }

    /**
     * The loss map is checked before the gain map, so a focus state found in both is treated as a
     * loss. A state found in neither does nothing.
     */
    private fun handleAudioFocusChange(state: Int) {
        val defaultState = config?.lossFocusAction?.get(state)
            ?: config?.gainFocusAction?.get(state)
        when (defaultState) {
            is MediaAction.Pause -> {
                config?.listener?.onActionExecuted(MediaAction.Pause(true))
                // Cancelling the timer keeps previewTimeMillis at the time that was left, so a
                // later Play resumes the countdown from there.
                fadeoutTimer?.cancel()
                mediaPlayer?.pause()
            }

            is MediaAction.Stop -> {
                stop(true)
            }

            is MediaAction.Play -> {
                config?.listener?.onActionExecuted(MediaAction.Play(true))
                // Resumes only if a player still exists. After a Stop there is none, so a later
                // focus gain plays nothing.
                mediaPlayer?.let {
                    it.play()
                    startFadeoutTimer()
                }
            }

            else -> {}
        }
    }

    private fun startFadeoutTimer() {
        // Ticks every 100 ms. The preview length is read when the timer is built, so it may
        // already be shorter than 30,000 ms after earlier ticks. A timer still running is replaced.
        fadeoutTimer?.cancel()
        fadeoutTimer = object : CountDownTimer(getPreviewTimeMillis(), 100) {
            override fun onTick(millisUntilFinished: Long) {
                // Fade the volume out during the last part of the preview
                if (millisUntilFinished <= getFadeoutTimeMillis()) {
                    // For example, with 2,500 ms left the volume is 2,500 / 5,000 = 0.5, and it
                    // reaches 0 as the timer runs out.
                    mediaPlayer?.volume = millisUntilFinished / getFadeoutTimeMillis()
                }
                setPreviewTimeMillis(millisUntilFinished)
            }

            override fun onFinish() {
                stop()
            }

        }.also {
            it.start()
        }
    }

    /**
     * Open, like the two getters, so a subclass can change or watch the timing that the timer
     * reads on every tick.
     */
    open fun setPreviewTimeMillis(previewTimeMillis: Long) {
        this.previewTimeMillis = previewTimeMillis
    }

    /**
     * With a url, the file at config.uri is used if present and downloaded otherwise. Without one,
     * the uri is played directly.
     */
    fun start(config: PreviewConfig) {
        this.config = config
        when {
            config.url != null -> download()
            else -> play()
        }
    }

    fun stop() {
        stop(false)
    }

    /**
     * The listener is told first and config is cleared last, because each earlier step still reads
     * config. fromFocusControl is true only when a focus change causes the stop.
     */
    private fun stop(fromFocusControl: Boolean = false) {
        config?.listener?.onActionExecuted(MediaAction.Stop(fromFocusControl))
        downloadJob?.cancel()
        downloadJob = null
        fadeoutTimer?.cancel()
        fadeoutTimer = null
        setPreviewTimeMillis(defaultPreviewTimeMillis)
        mediaPlayer?.also {
            it.stop()
            it.release()
        }
        mediaPlayer = null
        // Set directly on the main thread, so in onPlayerError the Error that follows replaces
        // this Idle.
        previewStateMutable.value = PreviewState.Idle
        abandonAudioFocus()
        config = null
    }

    fun updateState(state: PreviewState) {
        // postValue can be called from any thread. The value is applied later on the main thread,
        // after any value set directly in the meantime.
        previewStateMutable.postValue(state)
    }

    /**
     * The preview file is saved: play it after a short pause.
     */
    internal suspend fun onDownloadFinished() {
        // This calls play, which uses setValue, so the calling coroutine must run on the main
        // thread.
        delay(TimeUnit.SECONDS.toMillis(1))
        play()
    }

    companion object {
        /**
         * Looks up the AudioManager of any instance on each call, without the lazy field that the
         * instance keeps.
         */
        fun resolveAudioManager(viewModel: PreviewMediaViewModel): AudioManager =
            viewModel.application.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    }
}
