/*
 * Describes one track waiting to download: source URL, target file, expected size and a mutable
 * attempt counter.
 */
package com.midetec.sgplayerandroid

import java.io.File

data class DownloadQueueItem(
    val trackId: Long,
    val trackUrl: String,
    val audioFile: File,
    val downloadSizeBytes: Long,
    var downloadAttempts: Int = 0,
) {
    /**
     * Requires a non-blank URL and a positive size, so a size of 0 is invalid.
     */
    val isValid: Boolean get() {
        return trackUrl.isNotBlank() && downloadSizeBytes > 0
    }
}
