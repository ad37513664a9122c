/*
 * Opens a URL stream on the next sound using that sound's own item id rather than the queue item's
 * track id.
 */
package com.midetec.sgplayerandroid

private fun createStreamForNextSound(nextSound: Sound, downloadQueueItem: DownloadQueueItem) {
    nextSound.createUrlStream(
        nextSound.itemId,
        downloadQueueItem.trackUrl,
        downloadQueueItem.audioFile,
        downloadQueueItem.downloadSizeBytes
    )
}
