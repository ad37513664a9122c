package com.renrivel.whitenoise.application

import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.support.v4.media.session.PlaybackStateCompat
import android.view.KeyEvent
import com.renrivel.whitenoise.audio.DeepSleepSoundsPlayer

/**
 * Receives the media keys of the playback notification's buttons and hands them to the player's
 * media-session callback, as a headset button would arrive.
 */
class SoundControlReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action != Intent.ACTION_MEDIA_BUTTON) return
        DeepSleepSoundsPlayer.instance?.mediaSessionCallback?.onMediaButtonEvent(intent)
    }

    companion object {
        /** A media-key intent for a PlaybackStateCompat action (2 = pause, 4 = play). */
        @JvmStatic
        fun createMediaKeyPendingIntent(context: Context, action: Long): PendingIntent {
            val keyCode = PlaybackStateCompat.toKeyCode(action)
            val intent = Intent(Intent.ACTION_MEDIA_BUTTON)
                .setClass(context, SoundControlReceiver::class.java)
                .putExtra(Intent.EXTRA_KEY_EVENT, KeyEvent(KeyEvent.ACTION_UP, keyCode))
            return PendingIntent.getBroadcast(context, keyCode, intent, PendingIntent.FLAG_IMMUTABLE)
        }
    }
}
