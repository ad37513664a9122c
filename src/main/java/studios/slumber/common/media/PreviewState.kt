package studios.slumber.common.media

/**
 * The state of PreviewMediaViewModel's preview: idle, downloading the file, playing, or failed.
 */
sealed class PreviewState {
    data object Idle : PreviewState()
    data class Downloading(val progress: Int, val didStart: Boolean) : PreviewState()
    data object Playing : PreviewState()
    data class Error(val error: Throwable? = null) : PreviewState()
}
