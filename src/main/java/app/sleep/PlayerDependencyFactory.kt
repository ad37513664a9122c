package app.sleep

import app.prefs.AppPreferences
import com.renrivel.whitenoise.audio.DeepSleepSoundsPlayer

class PlayerDependencyFactory(val player: DeepSleepSoundsPlayer, val selector: Int) : Function0<Any?> {
    override fun invoke(): Any? {
        // Selector 0 yields AppPreferences; any other value yields a PlaybackNotification.
        if (selector == 0)
        	return AppPreferences(player.applicationContext)
        else
        	return PlaybackNotification(player.applicationContext)
    }
}
