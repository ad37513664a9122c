/*
 * Streams a response body into a file and reports progress to whichever collector runs it. It
 * emits 0, then a percentage as bytes arrive, then Finished. On any exception it deletes the
 * partial file and emits Failed. Free space is checked against the declared length before any
 * directory or file is created.
 */
package studios.slumber.common.media

import android.net.Uri
import androidx.core.net.toFile
import java.io.FileOutputStream
import kotlinx.coroutines.flow.FlowCollector
import okhttp3.ResponseBody
import studios.slumber.common.Logger
import studios.slumber.common.exception.InsufficientStorageAvailableException
import studios.slumber.common.extensions.availableInternalMemory
import studios.slumber.common.extensions.createDirectoryTree
import studios.slumber.common.extensions.deleteFile

/**
 * Emits 0 first, then a percent after each chunk when the length is known. Any exception deletes the destination and ends
 * with Failed rather than propagating.
 */
internal suspend fun FlowCollector<DownloadState>.downloadFile(body: ResponseBody, destinationPath: Uri) {
    emit(DownloadState.Downloading(0))

    try {
        // OkHttp reports -1 for an unknown length, so such bodies always pass this check and later
        // emit no percentages.
        if (availableInternalMemory() < body.contentLength()) {
            throw InsufficientStorageAvailableException()
        }

        destinationPath.createDirectoryTree()

        val destinationFile = destinationPath.toFile()
        val totalFileBytes = body.contentLength()

        body.source().inputStream().use { inputStream ->
            FileOutputStream(destinationFile).use { fileOutputStream ->
                val byteArray = ByteArray(8192)
                // The first read happens before the loop so that its condition sees the count;
                // read returns -1 at end of stream.
                var bytesRead = inputStream.read(byteArray)
                var downloadedFileBytes = 0L

                while (bytesRead >= 0) {
                    fileOutputStream.write(byteArray, 0, bytesRead)
                    downloadedFileBytes += bytesRead
                    bytesRead = inputStream.read(byteArray)
                    // Multiplying before dividing, in Long, keeps the integer percent exact. For
                    // example, 8192 of 16384 bytes gives 819200 / 16384 = 50. A zero or unknown
                    // length skips the emit rather than dividing by zero.
                    if (totalFileBytes > 0) {
                        emit(
                            DownloadState.Downloading(
                                (downloadedFileBytes * 100 / totalFileBytes).toInt(),
                            ),
                        )
                    }
                }
                fileOutputStream.flush()
                fileOutputStream.close()
            }
            inputStream.close()
        }

        emit(DownloadState.Finished)
    } catch (e: Exception) {
        // The file is deleted whether the failure came from the storage check, directory creation
        // or the copy, so no partial file is left.
        destinationPath.deleteFile()
        Logger.logError(e, null)
        emit(DownloadState.Failed(e))
    }
}
