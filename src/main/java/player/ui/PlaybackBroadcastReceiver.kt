/*
 * Forwards a broadcast to the dialog's play/pause button: kind 0 shows the stopped state and any
 * other kind shows the playing state, whatever the intent holds.
 */
package player.ui

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class PlaybackBroadcastReceiver(private val owner: PlayerDialogFragment, private val kind: Int) : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent?) {
        when (kind) {
            0 -> owner.updatePlayPauseButton(false)
            else -> owner.updatePlayPauseButton(true)
        }
    }
}
