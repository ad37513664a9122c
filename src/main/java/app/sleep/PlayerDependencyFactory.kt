/*
 * On invoke, selector 0 yields AppPreferences and any other value a PlaybackNotification, both
 * built on the player's application context and cast unchecked to T.
 */
package app.sleep

import app.prefs.AppPreferences
import com.renrivel.whitenoise.audio.DeepSleepSoundsPlayer

class PlayerDependencyFactory<T>(val player: DeepSleepSoundsPlayer, val selector: Int) : Function0<T> {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(): T {
        if (selector == 0)
        	return AppPreferences(player.applicationContext) as T
        else
        	return PlaybackNotification(player.applicationContext) as T
    }
}
