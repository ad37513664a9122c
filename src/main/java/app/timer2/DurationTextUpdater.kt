/*
 * Builds the timer's duration label from a duration in minutes and the seconds already elapsed,
 * and writes it to the view model's text, which TimerDialog observes.
 */
package app.timer2

import com.renrivel.whitenoise.R

import java.util.concurrent.TimeUnit

import util.countdownTime
import util.hoursMinutes

/**
 * Computes correct text based on value of duration and delegates UI changes to TimerDialog observer
 * @see TimerDialog
 */
class DurationTextUpdater(
    val viewModel: TimerViewModel,
    val duration: Int,
    val elapsedSeconds: Long
) {
    fun update() {
        val context = viewModel.context
        val ld = viewModel.text
        val text = if (duration > 0) {
            val durationText = context.getString(
                R.string.DURATION,
                duration.hoursMinutes(context.resources)
            )
            val remainingText = when {
                viewModel.isContinuous -> {
                    // Duration is in minutes. For example, duration 90 with elapsedSeconds 600
                    // gives 5400 − 600 = 4800 seconds left, and that suffix is added only while
                    // isContinuous is true.
                    val remaining = TimeUnit.MINUTES.toSeconds(duration.toLong()) - elapsedSeconds
                    " (${remaining.countdownTime(context.resources)})"
                }
                else -> ""
            }
            "$durationText$remainingText"
        } else {
            // A duration of zero or below shows only the continuous label.
            context.getString(R.string.DURATION_CONTINUOUS)
        }
        ld.value = text
    }
}
