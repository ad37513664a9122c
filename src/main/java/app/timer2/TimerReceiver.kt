/*
 * The kind fixed at construction decides each broadcast's effect: 0 clears isContinuous and any
 * other value sets it, then both call setSeconds with the rate's hours and zero.
 */
package app.timer2

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/**
 * Receives the audio controller's play/pause broadcasts and refreshes the timer's duration text.
 */
class TimerReceiver(val viewModel: TimerViewModel, val kind: Int) : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent?) {
        when (kind) {
            0 -> {
                viewModel.isContinuous = false
                viewModel.setSeconds(viewModel.rate().hours, 0L)
            }
            else -> {
                viewModel.isContinuous = true
                viewModel.setSeconds(viewModel.rate().hours, 0L)
            }
        }
    }
}
