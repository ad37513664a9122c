/*
 * Opens a URL stream from the queue item's track id, URL, file and size, then starts playback.
 */
package com.midetec.sgplayerandroid

private fun createStreamAndPlay(sound: Sound, downloadQueueItem: DownloadQueueItem) {
    sound.createUrlStream(
        downloadQueueItem.trackId,
        downloadQueueItem.trackUrl,
        downloadQueueItem.audioFile,
        downloadQueueItem.downloadSizeBytes
    )
    sound.play()
}
