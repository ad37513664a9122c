package studios.slumber.common.view

import app.media.SoundCatalog
import studios.slumber.common.model.Dimension

/**
 * App-wide artwork settings: the signing image proxy and the default size of remote artwork.
 * Remote.Optimized artwork needs the four proxy values; unset, such a load fails and is reported.
 * The proxy values are the app's settings beside the catalog's and the sound files' hosts (the
 * soundsUpdaterPreferences file), read when a load asks for them.
 */
object ArtworkConfig {
    val imageProxyUrl: String? get() = SoundCatalog.updaterPreferences.getString("imageProxyUrlKey", null)
    val imageProxySalt: String? get() = SoundCatalog.updaterPreferences.getString("imageProxySaltKey", null)
    val imageProxyKey: String? get() = SoundCatalog.updaterPreferences.getString("imageProxyKeyKey", null)
    val imageProxyHttpAuth: String? get() = SoundCatalog.updaterPreferences.getString("imageProxyHttpAuthKey", null)
    var defaultImageSize: Dimension? = Dimension(300, 300)
    var defaultImageSizeType: ArtworkSizeType = ArtworkSizeType.SCREEN
}
