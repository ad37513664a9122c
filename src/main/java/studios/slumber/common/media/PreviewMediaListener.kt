package studios.slumber.common.media

/**
 * Told by PreviewMediaViewModel about each audio-focus action it carries out.
 */
interface PreviewMediaListener {
    fun onActionExecuted(action: MediaAction)
}
