package controls

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.o0_2
import app.memory.DurationFormatter
import app.prefs.AppPreferences
import com.renrivel.whitenoise.R
import com.renrivel.whitenoise.audio.DeepSleepSoundsPlayer
import helpers.MiscUtils
import java.util.concurrent.TimeUnit

/**
 * Builds the rows of the controls screen from stored preferences and player state, and publishes
 * them through controlsState.
 */
class ControlsViewModel(app: Application) : AndroidViewModel(app) {
    val app = app

    val controlsState by lazy { o0_2<List<Any>>() }
    val surface by lazy { AppPreferences() }
    var audioPlaying = false
    val playerListener = ControlsListener(this, 1)
    val preferenceListener = ControlsListener(this, 0)
    init {
        // A missing player instance counts as not playing.
        audioPlaying = DeepSleepSoundsPlayer.instance?.isAudioPlaying() == true
    }

    /**
     * playOffset is taken as seconds already played. The timerMinutes argument is stored back into
     * the field, so later calls without it reuse the value.
     */
    fun updateState(showPurchaseCategory: Boolean, playOffset: Long = DeepSleepSoundsPlayer.playbackDuration, timerMinutes: Int = this.timerMinutes) {
        val index = timerMinutes
        this.timerMinutes = index


        val context = app

        val fadeOutDuration = surface.surface.getInt("fadeOutDurationKey", 0)
        // A stored fade duration of 0 means fading is off.
        val fadeEnabled = fadeOutDuration != 0

        val fadeOutFirst: String
        val fadeOutSecond: Boolean
        if (fadeEnabled) {
            fadeOutFirst = DurationFormatter.formatMinutes(fadeOutDuration, context.resources) ?: ""
            fadeOutSecond = true
        } else {
            fadeOutFirst = context.getString(R.string.CONTROL_OFF)
            fadeOutSecond = false
        }

        val selectedTotalDuration = surface.getPlayDuration()
        val resources = context.resources

        val durationFirst: String
        val durationSecond: Boolean
        // A play duration of 0 means continuous playback, which has no end time to show.
        if (selectedTotalDuration == 0) {
            durationFirst = context.getString(R.string.DURATION_CONTINUOUS)
            durationSecond = false
        } else if (audioPlaying) {
            // A 30-minute duration with playOffset 600 leaves 1800 - 600 = 1200 seconds.
            val remainingSeconds = TimeUnit.MINUTES.toSeconds(selectedTotalDuration.toLong()) - playOffset
            val remainingText = DurationFormatter.formatSeconds(remainingSeconds, resources)
            val totalText = DurationFormatter.formatMinutes(selectedTotalDuration, resources)
            durationFirst = MiscUtils.concatStrings(totalText, " (", remainingText, ")")
            durationSecond = true
        } else {
            durationFirst = DurationFormatter.formatMinutes(selectedTotalDuration, context.resources) ?: ""
            durationSecond = true
        }

        val autoPlayLastSound = surface.surface.getBoolean("playLastSoundOnLaunchKey", false)
        val autoPlayFirst: String
        val autoPlaySecond: Boolean
        if (autoPlayLastSound) {
            autoPlayFirst = context.getString(R.string.CONTROL_ON)
            autoPlaySecond = true
        } else {
            autoPlayFirst = context.getString(R.string.CONTROL_OFF)
            autoPlaySecond = false
        }

        val backgroundAudioEnabled = surface.surface.getBoolean("backgroundAudioEnabledKey", false)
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
        val fader = ControlDatum(ControlId.FADER, context.getString(R.string.CONTROL_FADER), fadeOutFirst, 2131165363, fadeOutSecond, true)
        val timer = ControlDatum(ControlId.TIMER, context.getString(R.string.CONTROL_TIMER), durationFirst, 2131165591, durationSecond, true)
        val autoPlay = ControlDatum(ControlId.AUTO_PLAY, context.getString(R.string.CONTROL_AUTO_PLAY), autoPlayFirst, 2131165312, autoPlaySecond, true)
        // The upgrade row is added only when showPurchaseCategory is false. Its value text is
        // empty and both flags are false.
        val upgrade = if (!showPurchaseCategory) {
            ControlDatum(ControlId.UPGRADE, context.getString(R.string.UPGRADE_CATEGORY), "", 2131165595, false, false)
        } else {
            null
        }
        val backgroundAudio = ControlDatum(ControlId.BACKGROUND_AUDIO, context.getString(R.string.BACKGROUND_AUDIO), backgroundAudioFirst, 2131165315, backgroundAudioSecond, true)
        // Rows keep this fixed order. listOfNotNull drops the upgrade row when it is null, and
        // drops the extra entry unless timerMinutes is positive.
        state.k(listOfNotNull(fader, timer, autoPlay, upgrade, backgroundAudio, if (timerMinutes > 0) ControlExtra(timerMinutes) else null))
    }

    var timerMinutes: Int = 0
}
