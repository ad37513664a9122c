/*
 * Reacts to a broadcast on behalf of MainActivity, with mode fixed at construction deciding the
 * reaction. Mode 0 shows a low-storage alert whose action is MainActivityTask(activity, 7). Modes
 * 1 and 2 reload the purchase state with false or true, and any other mode starts playback. The
 * incoming context and intent are not read.
 */
package app.core3

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.renrivel.whitenoise.MainActivity
import com.renrivel.whitenoise.R
import app.alerts.AlertDialogs

class PlaybackActionReceiver(val activity: MainActivity, val mode: Int) :
    BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        when (mode) {
            0 -> {
                // Warns that there is not enough storage space left
                AlertDialogs.show(
                    activity,
                    activity.getString(R.string.INADEQUATE_SPACE_ERROR),
                    activity.getString(R.string.INADEQUATE_SPACE_ERROR_DESCRIPTION_ANDROID),
                    activity.getString(R.string.SG_OK),
                    activity.getString(R.string.SG_CANCEL),
                    MainActivityTask(activity, 7),
                    null,
                    176
                )
            }

            // Modes 1 and 2 differ only in the flag passed to reloadPurchaseState.
            1 -> activity.reloadPurchaseState(false)
            2 -> activity.reloadPurchaseState(true)
            else -> activity.sessionViewModel.launchPlayback()
        }
    }
}
