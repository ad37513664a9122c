/*
 * Builds the rows of the playback controls screen and publishes them through a LiveData.
 * updateState reads four values from the preferences: fade-out length, play duration, auto-play
 * and background audio. It turns each into a display string plus an on/off flag, then posts them
 * as one list with an optional upgrade row and an optional spacer row. setupBroadcasts hands the
 * two receivers and the tick listener, each built with this model, to their sources, and
 * removeBroadcasts undoes every one of those registrations.
 */
package controls

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import android.content.IntentFilter
import util.countdownTime
import util.hoursMinutes
import app.prefs.AppPreferences
import app.sleep.PlaybackTickListener
import com.renrivel.whitenoise.R
import com.renrivel.whitenoise.audio.DeepSleepSoundsPlayer
import helpers.MiscUtils
import java.util.concurrent.TimeUnit

/**
 * Reads the player state only once, at construction; a null player instance counts as not playing.
 */
class ControlsViewModel(app: Application) : AndroidViewModel(app) {
    val app = app

    /**
     * Created on first access. setValue in updateState must run on the main thread, as LiveData
     * requires.
     */
    val controlsState by lazy { MutableLiveData<List<Any>>() }
    val surface by lazy { AppPreferences() }
    var audioPlaying = false
    val playerListener = ControlsListener(this, 1)
    val preferenceListener = ControlsListener(this, 0)
    init {
        audioPlaying = DeepSleepSoundsPlayer.instance?.isAudioPlaying == true
    }

    /**
     * The defaults let callers pass only the purchase flag. The offset comes from the player and
     * the minutes from the last stored value.
     */
    fun updateState(showPurchaseCategory: Boolean, playOffset: Long = DeepSleepSoundsPlayer.playbackDuration, timerMinutes: Int = this.timerMinutes) {
        val index = timerMinutes
        // Storing the minutes here means a later call that leaves out timerMinutes redraws the
        // same spacer row.
        this.timerMinutes = index


        val context = app

        // A stored length of 0, or no stored value, means fade-out is off and the row shows the
        // off string.
        val fadeOutDuration = surface.prefs.getInt("fadeOutDurationKey", 0)
        val fadeEnabled = fadeOutDuration != 0

        val fadeOutFirst: String
        val fadeOutSecond: Boolean
        if (fadeEnabled) {
            fadeOutFirst = fadeOutDuration.hoursMinutes(context.resources)
            fadeOutSecond = true
        } else {
            fadeOutFirst = context.getString(R.string.CONTROL_OFF)
            fadeOutSecond = false
        }

        val selectedTotalDuration = surface.playDuration
        val resources = context.resources

        val durationFirst: String
        val durationSecond: Boolean
        // playDuration is in minutes and 0 means continuous play. Only while audio plays does the
        // row add the time left.
        if (selectedTotalDuration == 0) {
            durationFirst = context.getString(R.string.DURATION_CONTINUOUS)
            durationSecond = false
        } else if (audioPlaying) {
            // The offset is subtracted as seconds. For example, 30 minutes and an offset of 600
            // give 1800 - 600 = 1200 seconds, shown as "total (remaining)". Nothing clamps the
            // result at zero.
            val remainingSeconds = TimeUnit.MINUTES.toSeconds(selectedTotalDuration.toLong()) - playOffset
            val remainingText = remainingSeconds.countdownTime(resources)
            val totalText = selectedTotalDuration.hoursMinutes(resources)
            durationFirst = MiscUtils.concatStrings(totalText, " (", remainingText, ")")
            durationSecond = true
        } else {
            durationFirst = selectedTotalDuration.hoursMinutes(context.resources)
            durationSecond = true
        }

        val autoPlayLastSound = surface.prefs.getBoolean("playLastSoundOnLaunchKey", false)
        val autoPlayFirst: String
        val autoPlaySecond: Boolean
        if (autoPlayLastSound) {
            autoPlayFirst = context.getString(R.string.CONTROL_ON)
            autoPlaySecond = true
        } else {
            autoPlayFirst = context.getString(R.string.CONTROL_OFF)
            autoPlaySecond = false
        }

        val backgroundAudioEnabled = surface.prefs.getBoolean("backgroundAudioEnabledKey", false)
        val backgroundAudioFirst: String
        val backgroundAudioSecond: Boolean
        if (backgroundAudioEnabled) {
            backgroundAudioFirst = context.getString(R.string.CONTROL_ON)
            backgroundAudioSecond = true
        } else {
            backgroundAudioFirst = context.getString(R.string.CONTROL_OFF)
            backgroundAudioSecond = false
        }

        val state = controlsState
        // the numeric arguments are drawable resource ids for the control icons
        val fader = ControlOption(ControlId.FADER, context.getString(R.string.CONTROL_FADER), fadeOutFirst, 2131165363, fadeOutSecond, true)
        val timer = ControlOption(ControlId.TIMER, context.getString(R.string.CONTROL_TIMER), durationFirst, 2131165591, durationSecond, true)
        val autoPlay = ControlOption(ControlId.AUTO_PLAY, context.getString(R.string.CONTROL_AUTO_PLAY), autoPlayFirst, 2131165312, autoPlaySecond, true)
        val upgrade = if (!showPurchaseCategory) {
            ControlOption(ControlId.UPGRADE, context.getString(R.string.UPGRADE_CATEGORY), "", 2131165595, false, false)
        } else {
            null
        }
        val backgroundAudio = ControlOption(ControlId.BACKGROUND_AUDIO, context.getString(R.string.BACKGROUND_AUDIO), backgroundAudioFirst, 2131165315, backgroundAudioSecond, true)
        // listOfNotNull keeps the order fader, timer, auto play, upgrade, background audio,
        // spacer. The upgrade row is dropped when showPurchaseCategory is true, and the spacer
        // appears only when timerMinutes is above 0.
        state.setValue(listOfNotNull(fader, timer, autoPlay, upgrade, backgroundAudio, if (timerMinutes > 0) ControlSpaceItem(timerMinutes) else null))
    }

    /**
     * Starts at 0, so no spacer row appears until a positive value is passed in.
     */
    var timerMinutes: Int = 0

    /**
     * Returns the same lazily created AppPreferences that updateState reads.
     */
    val settings: AppPreferences get() = surface

    /** Hears the played seconds on each sleep-timer tick (app/sleep/SleepTimer kind 0). */
    val controlsListener = PlaybackTickListener(0, this)

    /** The rows with the access flag, the seconds already played and the bottom margin (the space row). */
    fun updateControls(showPurchaseCategory: Boolean, playOffset: Long = DeepSleepSoundsPlayer.playbackDuration, margin: Int = this.timerMinutes) =
        updateState(showPurchaseCategory, playOffset, margin)

    /** Play refreshes the rows as playing; pause and stop as not playing. */
    fun setupBroadcasts(broadcastManager: LocalBroadcastManager?) {
        // The safe calls make a null manager skip registration without failing.
        broadcastManager?.registerReceiver(playerListener, IntentFilter("kAudioControllerPlay"))
        // One receiver instance serves both pause and stop.
        // LocalBroadcastManager.unregisterReceiver later removes it from both filters at once.
        broadcastManager?.registerReceiver(preferenceListener, IntentFilter("kAudioControllerPause"))
        broadcastManager?.registerReceiver(preferenceListener, IntentFilter("kAudioControllerStop"))
        // Because the map is keyed by a fixed name, calling this again replaces the entry rather
        // than adding a second one.
        DeepSleepSoundsPlayer.pendingSounds["ControlsViewModel"] = controlsListener
    }

    /**
     * Call this before the model is discarded; the player's map still references controlsListener
     * until then.
     */
    fun removeBroadcasts(broadcastManager: LocalBroadcastManager?) {
        broadcastManager?.unregisterReceiver(playerListener)
        broadcastManager?.unregisterReceiver(preferenceListener)
        DeepSleepSoundsPlayer.pendingSounds.remove("ControlsViewModel")
    }
}
