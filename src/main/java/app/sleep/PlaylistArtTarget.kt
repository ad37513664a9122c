/*
 * Collects Glide-loaded artwork into the caller's bitmap list and merges all collected bitmaps
 * into one grid image each time an image arrives. The grid goes into the player's focus or regular
 * artwork cache under key, chosen by primary, and is then passed to the callback.
 */
package app.sleep

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import com.renrivel.whitenoise.audio.DeepSleepSoundsPlayer
import studios.slumber.common.extensions.scaleFromOSVersionLimits
import studios.slumber.common.tools.MergeBitmap
import studios.slumber.common.view.ArtworkSource
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import androidx.core.graphics.drawable.toBitmap

class PlaylistArtTarget (
    private val bitmaps: MutableList<Bitmap>,
    private val player: DeepSleepSoundsPlayer,
    private val primary: Boolean,
    private val key: String,
    private val callback:(ArtworkSource)  -> Unit) : CustomTarget<Drawable>() {
    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
        val scaledBitmap = resource.toBitmap().scaleFromOSVersionLimits()
        // If scaling returns null, the image is dropped, and the list, the caches and the callback
        // stay unchanged.
        if (scaledBitmap != null) {
            // The list is changed in place, so each later arrival rebuilds the grid from every
            // image added so far. A null merge result also skips caching and the callback.
            bitmaps.add(scaledBitmap)
            val bitmap = MergeBitmap.GridBuilder(bitmaps).build()
            if (bitmap != null) {
                val newSoundImage = ArtworkSource.Drawable(BitmapDrawable(player.applicationContext.resources, bitmap))
                if (primary)
                    player.focusArtworkCache = Pair(key, newSoundImage)
                else
                    player.artworkCache = Pair(key, newSoundImage)
                callback.invoke(newSoundImage)
            }
        }
    }

    override fun onLoadCleared(drawable: Drawable?) {
    }
}
