/*
 * Builds, at construction, the parts of an ongoing media-style playback notification: a configured
 * builder, the system notification manager and two media-key actions. The notification field
 * starts null, and nothing in this class assigns or posts it.
 */
package app.sleep

import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import com.renrivel.whitenoise.MainActivity
import com.renrivel.whitenoise.R
import com.renrivel.whitenoise.application.SoundControlReceiver
import androidx.core.app.NotificationCompat.Action as NotificationAction
import androidx.core.app.NotificationCompat.Builder as NotificationBuilder
import androidx.media.app.NotificationCompat.MediaStyle as MediaNotificationStyle

class PlaybackNotification(context: Context) {
    val builder: NotificationBuilder
    val notificationManager: NotificationManager
    val pauseAction: NotificationAction
    val playAction: NotificationAction
    var notification: Notification? = null

    init {
        val notificationBuilder = NotificationBuilder(context, "deepSleepSoundsAudioServiceChannelId").apply {
            setOngoing(true)
            setSmallIcon(R.drawable.notification_app_icon)
            setStyle(MediaNotificationStyle())
            setCategory("service")
            // Tapping the notification opens MainActivity. FLAG_ACTIVITY_SINGLE_TOP reuses an
            // instance already on top instead of stacking a new one. FLAG_UPDATE_CURRENT keeps the
            // pending intent for request code 101 current, and FLAG_IMMUTABLE stops receivers from
            // changing it.
            setContentIntent(PendingIntent.getActivity(context, 101,
                    Intent(context, MainActivity::class.java).apply {
                        flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
                    }, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            ))
            setShowWhen(true)
            // Repeated updates of this same notification will not sound or vibrate again after the
            // first.
            setOnlyAlertOnce(true)
            // The priority is set only on API 24 (N) and up; older versions keep the builder's
            // default.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                setPriority(3)
        }
        // builder holds the same object that the next block changes, so the sound and vibration
        // settings still reach it.
        builder = notificationBuilder
        // silent notification: no sound, default stream, sonification attributes, no vibration
        notificationBuilder.apply {
            setSound(null)
            setVibrate(null)
        }


        notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Each action carries its own media-key pending intent from SoundControlReceiver, with
        // code 2 (pause) on the button shown while playing and 4 (play) on the one shown while paused.
        playAction = NotificationAction(R.drawable.ic_pause, context.getString(R
                .string.SG_PAUSE), SoundControlReceiver.createMediaKeyPendingIntent(context, 2L))
        pauseAction = NotificationAction(R.drawable.ic_play_arrow_40dp, context.getString(R.string.SG_PLAY), SoundControlReceiver.createMediaKeyPendingIntent(context, 4L))
    }

}
