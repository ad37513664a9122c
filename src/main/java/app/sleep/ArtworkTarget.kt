/*
 * Receives a Glide-loaded drawable, converts it to a bitmap and hands it to the player's static
 * notification update along with the fade-in flag; clearing the load does nothing.
 */
package app.sleep

import android.graphics.drawable.Drawable
import com.renrivel.whitenoise.audio.DeepSleepSoundsPlayer
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import androidx.core.graphics.drawable.toBitmap

class ArtworkTarget (private val player: DeepSleepSoundsPlayer, private val fadeIn: Boolean) : CustomTarget<Drawable>() {
    override fun onLoadCleared(placeholder: Drawable?) {
    }

    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
        DeepSleepSoundsPlayer.updateNotification(player, fadeIn, resource.toBitmap())
    }
}
