/*
 * Lists every place artwork can come from: a drawable resource, a local file, an asset path, a
 * remote URL, or an in-memory bitmap or drawable. The class is sealed, so a when over it can be
 * exhaustive.
 */
package studios.slumber.common.view

import studios.slumber.common.model.Dimension

sealed class ArtworkSource {
    data class ResourceId(val drawableId: Int) : ArtworkSource()

    data class LocalFile(val path: String) : ArtworkSource()

    data class LocalAsset(val path: String) : ArtworkSource()

    /**
     * Both remote variants override url and v1localPath, so data class equality and copy use those
     * fields.
     */
    sealed class Remote (
        open val url: String,
        open val v1localPath: String?
    ) : ArtworkSource() {

        data class Original(
            override val url: String,
            override val v1localPath: String?
        ) : Remote(url, v1localPath)

        /**
         * Both size hints are optional and default to null.
         */
        data class Optimized(
            override val url: String,
            override val v1localPath: String?,
            val imageSizeType: ArtworkSizeType? = null,
            val imageSize: Dimension? = null
        ) : Remote(url, v1localPath)
    }

    data class Bitmap(val bitmap: android.graphics.Bitmap) : ArtworkSource()

    data class Drawable(val drawable: android.graphics.drawable.Drawable) : ArtworkSource()

}
