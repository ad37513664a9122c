/*
 * Runs on the timers that SleepTimer sets up. The countdown mode lowers
 * DeepSleepSoundsPlayer.volumeStep to zero and then cancels its own timer. The end mode either
 * pauses at once or, with full access, starts a slow fade and chains a pause task after it.
 */
package app.sleep

import com.renrivel.whitenoise.audio.DeepSleepSoundsPlayer
import studios.slumber.common.CommonGlobal
import java.util.Timer
import java.util.TimerTask

// Mode 0 counts the fade-out down, mode 1 pauses playback, any other mode ends the sleep timer.
class SleepTimerTask(private val mode: Int) : TimerTask() {

	override fun run() {
		when(mode) {
			0 -> {
					if (DeepSleepSoundsPlayer.volumeStep > 0)
						DeepSleepSoundsPlayer.volumeStep--
					else {
						DeepSleepSoundsPlayer.volumeStep = 0
						DeepSleepSoundsPlayer.fadeOutTimer?.cancel()
						DeepSleepSoundsPlayer.fadeOutTimer = null
					}
				}
			1 -> DeepSleepSoundsPlayer.instance?.pause()
			else -> {
				if (CommonGlobal.hasFullAccess) {
					if (DeepSleepSoundsPlayer.fadeOutDuration > 0) {
						DeepSleepSoundsPlayer.instance?.beginSlowFadeOut(DeepSleepSoundsPlayer.fadeOutDuration)
					}
					DeepSleepSoundsPlayer.pendingTimer?.cancel()
					DeepSleepSoundsPlayer.pendingTimer = Timer()
					// The old pendingTimer is cancelled and replaced with a new one. The pause
					// fires after fadeOutDuration ms, or at once if that is zero.
					DeepSleepSoundsPlayer.pendingTimer?.schedule(SleepTimerTask(1), DeepSleepSoundsPlayer.fadeOutDuration.toLong())
				} else
					DeepSleepSoundsPlayer.instance?.pause()
			}
		}
	}
}
