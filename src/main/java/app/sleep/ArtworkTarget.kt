package app.sleep

import android.graphics.drawable.Drawable
import com.renrivel.whitenoise.audio.DeepSleepSoundsPlayer
import target.ImageTarget
import transition.ImageTransition
import ui.ThemeAttrResolver

/**
 * Each loaded image is pushed into the player notification with fadeIn passed through. Clearing
 * the load does nothing.
 */
class ArtworkTarget (private val player: DeepSleepSoundsPlayer, private val fadeIn: Boolean) : ImageTarget<Drawable>() {
    override fun onLoadCleared(placeholder: Drawable?) {
    }

    override fun onResourceReady(resource: Drawable, transition: ImageTransition?) {
        DeepSleepSoundsPlayer.updateNotification(player, fadeIn, ThemeAttrResolver.drawableToBitmap(resource))
    }
}
