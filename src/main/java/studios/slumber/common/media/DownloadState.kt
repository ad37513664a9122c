/*
 * Models a download as in progress, finished, or failed with an optional cause.
 */
package studios.slumber.common.media

sealed class DownloadState {
    data class Downloading(val progress: Int) : DownloadState()
    data object Finished : DownloadState()
    data class Failed(val error: Throwable? = null) : DownloadState()
}
