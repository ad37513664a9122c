package studios.slumber.common.media

import android.net.Uri

/**
 * Configuration for a preview media player.
 */
data class PreviewConfig(val url: String?, val urlApiKey: String?, val uri: Uri, val audioFocus: Int, val lossFocusAction: Map<Int, MediaAction>, val gainFocusAction: Map<Int, MediaAction>, val listener: PreviewMediaListener?) {
}
