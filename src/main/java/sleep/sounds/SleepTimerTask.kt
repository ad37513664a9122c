/*
 * Runs one of two delayed jobs picked by kind. Kind 0 clears an EditTextAnimator's hideScheduled
 * flag, which setExpanded schedules 200 ms after each call. Any other kind treats the owner as the
 * sound player and handles a playback-duration tick.
 */
package sleep.sounds

import analytics.AnalyticsEvent
import app.media.SoundAnalytics
import app.sleep.SleepTimer
import com.renrivel.whitenoise.audio.DeepSleepSoundsPlayer
import java.util.TimerTask

class SleepTimerTask(
    private val owner: Any,
    private val kind: Int
) : TimerTask() {

    override fun run() {
        // The owner's type must match kind, or the cast throws ClassCastException on the timer
        // thread.
        when (kind) {
            0 -> (owner as EditTextAnimator).hideScheduled = false
            else -> {
                SleepTimer.setVolume(DeepSleepSoundsPlayer.playbackDuration + 1)

                val player = owner as DeepSleepSoundsPlayer
                val sounds = player.sounds.values.toList()
                val hasMix = player.hasMix()
                // Only a duration of exactly 30 or 3600 logs an event, and only 30 also notifies
                // preferences.
                val analyticsEvent = when (DeepSleepSoundsPlayer.playbackDuration) {
                    30L -> AnalyticsEvent.PLAY_THIRTY_SECONDS
                    3600L -> AnalyticsEvent.PLAY_ONE_HOUR
                    else -> null
                }

                analyticsEvent?.let { event ->
                    SoundAnalytics.logEvent(
                        event,
                        SoundAnalytics.buildTrackParams(sounds, hasMix)
                    )
                }

                if (DeepSleepSoundsPlayer.playbackDuration == 30L) {
                    player.preferencesLazy.value.onThirtySecondsPlayed()
                }
            }
        }
    }
}
