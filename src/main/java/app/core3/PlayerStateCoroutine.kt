/*
 * Runs one of three playback-related updates picked by mode, and context must be the type that
 * mode expects. Mode 0 sets the activity's play/pause button and launches playback. Mode 1
 * refreshes the player service's notification and artwork, then starts the foreground service if
 * there was no notification before. Any other mode reuses playing as the enabled flag for the
 * reschedule receiver.
 */
package app.core3

import android.content.Context
import androidx.work.impl.background.systemalarm.RescheduleReceiver
import androidx.work.impl.utils.PackageManagerHelper
import app.ui.getArtworkSource
import com.renrivel.whitenoise.MainActivity
import com.renrivel.whitenoise.R
import com.renrivel.whitenoise.audio.DeepSleepSoundsPlayer
import app.sleep.ArtworkTarget

class PlayerStateCoroutine(val mode: Int, var playing: Boolean, val context: Context) {

    fun run() {
        val context = context
        when (mode) {
            0 -> {
                val activity = context as MainActivity
                // When playing is true the button shows pause, the action a tap would take, with a
                // matching content description for accessibility.
                if (playing) {
                    activity.bindingControls.imageView.setImageResource(R.drawable.ic_pause)
                    activity.bindingControls.imageView.contentDescription =
                        activity.getString(R.string.SG_PAUSE)
                } else {
                    activity.bindingControls.imageView.setImageResource(R.drawable.ic_play_arrow_40dp)
                    activity.bindingControls.imageView.contentDescription =
                        activity.getString(R.string.SG_PLAY)
                }
                activity.sessionViewModel.launchPlayback()
            }
            1 -> {
                val sleep = context as DeepSleepSoundsPlayer
                val companion = DeepSleepSoundsPlayer
                // Without a notification yet, the service still has to go to the foreground
                val notificationMissing = sleep.playbackNotification.notification == null
                // Artwork loading and the foreground start happen only when updateNotification
                // reports true; otherwise this branch does nothing further.
                val isNotificationUpdated = companion.updateNotification(sleep, playing, null)
                if (isNotificationUpdated) {
                    // A mix gets its artwork through loadArtwork's callback. Otherwise the primary
                    // sound's artwork is used, and with no primary sound no artwork is loaded.
                    if (sleep.hasMix()) {
                        sleep.loadArtwork(true) { source -> sleep.artworkCoordinator.loadArtwork(source, sleep.getApplicationContext(), ArtworkTarget(sleep, playing)) }
                    } else {
                        val sound = sleep.primarySound
                        if (sound != null) {
                            sleep.artworkCoordinator.loadArtwork(
                                sound.getArtworkSource(
                                    true,
                                    sleep.getApplicationContext()
                                ), sleep.getApplicationContext(), ArtworkTarget(sleep, playing)
                            )
                        }
                    }

                    // notificationMissing was read before updateNotification ran, so this compares
                    // against the state at the start of the call. startPlayerForeground receives
                    // 101 and the notification as it stands now.
                    if (notificationMissing) {
                        sleep.startPlayerForeground(
                            101,
                            sleep.playbackNotification.notification
                        )
                    }
                }
            }
            else -> {
                // Turns the reschedule receiver component on or off
                PackageManagerHelper.setComponentEnabled(
                    context,
                    RescheduleReceiver::class.java,
                    playing
                )
            }
        }
    }
}
