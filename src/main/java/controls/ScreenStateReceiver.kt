/*
 * Two receivers set the view model's audioPlaying flag, false for index 0 and true for any other
 * index, then refresh the controls with 0L.
 */
package controls

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import studios.slumber.common.CommonGlobal

private fun receiver(l: Int, v: ControlsViewModel): BroadcastReceiver = when (l) {
    0 -> object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            v.audioPlaying = false
            v.updateControls(CommonGlobal.hasFullAccess, 0L)
        }
    }
    else -> object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            v.audioPlaying = true

            v.updateControls(CommonGlobal.hasFullAccess, 0L)
        }
    }
}

/** The receiver ControlsViewModel registers for play (1) and pause/stop (0) broadcasts. */
class ControlsListener(private val v: ControlsViewModel, private val l: Int) : BroadcastReceiver() {
    /**
     * Built once per listener, so the index is fixed for the listener's lifetime and every
     * broadcast reaches the same delegate.
     */
    private val delegate = receiver(l, v)

    override fun onReceive(context: Context, intent: Intent?) {
        delegate.onReceive(context, intent)
    }
}
