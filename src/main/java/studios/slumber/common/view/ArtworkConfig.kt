package studios.slumber.common.view

import studios.slumber.common.model.Dimension

/**
 * App-wide artwork settings: the signing image proxy and the default size of remote artwork.
 * Remote.Optimized artwork needs the four proxy values; unset, such a load fails and is reported.
 */
object ArtworkConfig {
    var imageProxyUrl: String? = null
    var imageProxySalt: String? = null
    var imageProxyKey: String? = null
    var imageProxyHttpAuth: String? = null
    var defaultImageSize: Dimension? = null
    var defaultImageSizeType: ArtworkSizeType = ArtworkSizeType.SCREEN
}
