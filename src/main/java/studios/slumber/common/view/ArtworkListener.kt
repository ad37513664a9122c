package studios.slumber.common.view

import android.graphics.drawable.Drawable

/**
 * Told when the main, thumbnail or fallback artwork of a load is shown or fails.
 */
interface ArtworkListener {
    fun onSuccess(type: ArtworkSourceType, drawable: Drawable)
    fun onFail(type: ArtworkSourceType)
}
