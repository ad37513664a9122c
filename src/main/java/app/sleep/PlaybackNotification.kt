package app.sleep

import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.AudioAttributes
import android.os.Build
import com.renrivel.whitenoise.MainActivity
import com.renrivel.whitenoise.R
import com.renrivel.whitenoise.application.SoundControlReceiver
import compat.AudioAttributesHelper
import compat.NotificationAction
import compat.NotificationBuilder
import media.MediaNotificationStyle

class PlaybackNotification(context: Context) {
    private val builder: NotificationBuilder
    private val notificationManager: NotificationManager
    val pauseAction: NotificationAction
    val playAction: NotificationAction
    var notification: Notification? = null

    /**
     * This is an ongoing, alert-once notification on the audio service channel. Tapping it reopens
     * MainActivity as single top.
     */
    init {
        val notificationBuilder = NotificationBuilder(context, "deepSleepSoundsAudioServiceChannelId").apply {
            setFlag(Notification.FLAG_ONGOING_EVENT, true)
            mNotification.icon = R.drawable.notification_app_icon
            setStyle(MediaNotificationStyle())
            mCategory = "service"
            // Recent Android versions require FLAG_IMMUTABLE or FLAG_MUTABLE on pending intents.
            // UPDATE_CURRENT refreshes the existing intent for request code 101 instead of
            // creating another.
            mContentIntent = PendingIntent.getActivity(context, 101,
                    Intent(context, MainActivity::class.java).apply {
                        flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
                    }, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
            mShowWhen = true
            mOnlyAlertOnce = true
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                mPriority = 3
        }
        builder = notificationBuilder
        // silent notification: no sound, default stream, sonification attributes, no vibration
        notificationBuilder.apply {
            mNotification.sound = null
            mNotification.audioStreamType = Notification.STREAM_DEFAULT
            mNotification.audioAttributes = AudioAttributesHelper
                .build(AudioAttributesHelper
                .setUsage(AudioAttributesHelper
                .setContentType(AudioAttributesHelper
                .createBuilder(), AudioAttributes.CONTENT_TYPE_SONIFICATION), AudioAttributes.USAGE_NOTIFICATION))
            mNotification.vibrate = null
        }


        notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Each action carries its own media-key pending intent from SoundControlReceiver, with
        // code 2 for play and 4 for pause.
        playAction = NotificationAction(R.drawable.ic_pause, context.getString(R
                .string.SG_PLAY), SoundControlReceiver.createMediaKeyPendingIntent(context, 2L))
        pauseAction = NotificationAction(R.drawable.ic_play_arrow_40dp, context.getString(R.string.SG_PAUSE), SoundControlReceiver.createMediaKeyPendingIntent(context, 4L))
    }

}
