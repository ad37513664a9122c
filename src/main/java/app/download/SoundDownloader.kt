/*
 * Downloads one sound's audio file into the app's files directory on behalf of a DownloadWorker
 * and records the outcome in a shared result reference. download() finds the sound by title, waits
 * a backoff delay, calls downloadSound(), then announces completion or failure through local
 * broadcasts. downloadSound() asks the server for the file size, checks free storage, skips sounds
 * already present, then streams the file to disk and reports percentage progress. The worker
 * object holds all shared state: the current sound, the retry count, the backoff time, the
 * expected and received byte counts, and the update flag.
 */
package app.download

import android.content.Context
import android.content.Intent
import android.os.Environment
import android.os.StatFs
import android.util.Log
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.work.ListenableWorker.Result
import com.renrivel.whitenoise.downloader.DownloadWorker
import com.midetec.sgplayerandroid.ItemType
import com.midetec.sgplayerandroid.Sound
import app.prefs.SoundRegistry
import app.media.SoundCatalog as SoundsUpdater
import app.ui.getLocalSoundPath
import app.ui.isIncludedSoundAsset
import helpers.MiscUtils
import java.io.BufferedInputStream
import java.io.File
import java.io.FileOutputStream
import java.net.HttpURLConnection
import java.net.URL
import kotlin.jvm.internal.Ref
import kotlin.math.roundToInt
import kotlinx.coroutines.delay
import studios.slumber.common.extensions.fileExists
import studios.slumber.common.extensions.isInternetAvailable

/**
 * Handles the actual download of a single sound file.
 */
@Suppress("TooGenericExceptionCaught", "ReturnCount")
class SoundDownloader(
    private val soundId: String?,
    private val worker: DownloadWorker,
    private val outcomeRef: Ref.ObjectRef<Result?>,
) {
    /**
     * Returns without touching outcomeRef when the id is null or no sound matches it, so the
     * caller sees whatever result was already stored there.
     */
    suspend fun download() {
        if (soundId == null) return

        val sound = SoundRegistry.findSoundByTitle(soundId)
        worker.sound = sound
        if (sound == null) return

        // Wait before starting; the wait grows with every retry.
        val delayMillis = worker.lastReportTime + (worker.progressUpdateInterval * worker.retryCount)
        // The sum is written back, so the delay builds on itself. For example, with an interval of
        // 1000 ms and a stored time of 0, retry counts of 0, 1 and 2 give waits of 0, 1000 and
        // 3000 ms.
        worker.lastReportTime = delayMillis
        delay(delayMillis)

        val appContext = worker.appContext
        sound.title.isIncludedSoundAsset()

        // The result is stored in outcomeRef, so the caller can read it after this suspend
        // function returns.
        outcomeRef.element = downloadSound(sound, appContext)

        // This runs after every attempt, whether it succeeded or not, so the next call waits
        // longer.
        worker.retryCount++

        if (Result.success() == outcomeRef.element && !worker.isUpdate) {
            val completionIntent =
                Intent("kDownloadCompleted").apply {
                    putExtra(
                        "soundTitle",
                        sound.title,
                    )
                }
            LocalBroadcastManager.getInstance(worker.appContext).sendBroadcast(completionIntent)
        } else if (Result.failure() == outcomeRef.element) {
            // A progress value of -1 signals failure to listeners.
            worker.broadcastProgress(-1)
        }
    }

    /**
     * The outer condition limits real work to non-category items that have not started (0), that
     * failed before (-1), or that are bundled assets. Every other item is judged only by its
     * stored state in the else branch.
     */
    @Suppress("CyclomaticComplexMethod", "LongMethod", "NestedBlockDepth")
    private fun downloadSound(
        sound: Sound,
        context: Context,
    ): Result {
        if (sound.itemType != ItemType.CATEGORY &&
            (
                sound.downloadProgress == 0 ||
                    sound.downloadProgress == -1 ||
                    sound.title.isIncludedSoundAsset()
            )
        ) {
            // Both counters are reset so that size and progress from an earlier attempt do not
            // carry into this one.
            worker.lastBytesRead = 0
            worker.totalBytes = 0

            if (!context.isInternetAvailable()) {
                // Without a network, a bundled asset still counts as downloaded, unless this is an
                // update run.
                return if (!worker.isUpdate && sound.title.isIncludedSoundAsset()) Result.success() else Result.failure()
            }

            worker.broadcastProgress(0)

            val baseString =
                SoundsUpdater.soundsUpdated
            val soundDownloadUrl =
                SoundsUpdater.updaterPreferences.getString("soundDownloadUrlKey", null)
            // Uses the URL prefix stored in preferences when there is one, and falls back to the
            // fixed CDN prefix otherwise.
            val soundUrlString =
                MiscUtils.concatStrings(
                    soundDownloadUrl
                        ?: "https://cdn.example/resources/sounds/",
                    sound.soundFilename,
                )
            val url = URL(soundUrlString)
            val conn: HttpURLConnection
            var opened: HttpURLConnection? = null
            try {
                conn = (url.openConnection() as HttpURLConnection).also { opened = it }

                // Reading responseCode already sends the request, so this first connection only
                // probes the status and the size. Any non-2xx status or exception returns retry
                // rather than failure.
                if (conn.responseCode in 200..299) {
                    conn.connect()
                } else {
                    conn.disconnect()
                    return Result.retry()
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
                opened?.disconnect()
                return Result.retry()
            }

            // The reported content length becomes the expected total size. It is -1 when the
            // server omits it, and the progress code then reports 0.
            worker.lastBytesRead += conn.contentLength.toLong()
            conn.disconnect()

            val env = Environment.getDataDirectory()
            val stat = StatFs(env.path)
            // Free space on the data partition is the block size times the number of available
            // blocks.
            val bytesAvailable: Long = stat.blockSizeLong * stat.availableBlocksLong

            if (bytesAvailable < worker.lastBytesRead) {
                LocalBroadcastManager.getInstance(context).sendBroadcast(Intent("kInadequateSpaceAlert"))
                return Result.failure()
            }

            // Because && binds tighter than ||, a bundled asset passes on its own. A downloaded
            // item passes only if its local file exists. Update runs always download again.
            if (!worker.isUpdate &&
                (
                    sound.itemType == ItemType.DOWNLOADED &&
                        sound.getLocalSoundPath(context).fileExists() ||
                        sound.title.isIncludedSoundAsset()
                )
            ) {
                return Result.success()
            }

            sound.soundFilename?.let {
                val soundFileParentDir =
                    MiscUtils.concatStrings(
                        context.filesDir.absolutePath,
                        File.separator,
                        "sounds",
                        File.separator,
                    )
                val destSoundFilename = MiscUtils.concatStrings(soundFileParentDir, it)

                val soundFileParentFile = File(soundFileParentDir)
                // Only the last directory level is created. This relies on filesDir already
                // existing.
                if (!soundFileParentFile.exists()) soundFileParentFile.mkdir()

                var input: BufferedInputStream? = null
                var output: FileOutputStream? = null
                try {
                    // The file is fetched with a second request to the same URL. The probe
                    // connection above was closed before this point.
                    input = BufferedInputStream(url.openStream())
                    output = FileOutputStream(destSoundFilename)

                    val data = ByteArray(1024)
                    var count = 0
                    while (count != -1) {
                        count = input.read(data)
                        if (count != -1) {
                            worker.totalBytes += count.toLong()
                        } else {
                            break
                        }

                        val progress =
                            if (worker.lastBytesRead <= 0) {
                                0
                            } else {
                                (worker.totalBytes * 100.0 / worker.lastBytesRead).roundToInt()
                            }

                        if (progress % 5 == 0 &&
                            progress in 0..100
                        ) {
                            worker.broadcastProgress(progress)
                        }
                        output.write(data, 0, count)
                    }
                } catch (ex: Exception) {
                    ex.printStackTrace()
                    Log.e("DownloadWorker", "Failed to download $it")
                    output?.flush()
                    output?.close()
                    input?.close()

                    val downloadedSoundFile = File(destSoundFilename)
                    if (downloadedSoundFile.exists()) downloadedSoundFile.delete()

                    return Result.failure()
                } catch (t: Throwable) {
                    output?.flush()
                    output?.close()
                    input?.close()

                    val downloadedSoundFile = File(destSoundFilename)
                    if (downloadedSoundFile.exists()) downloadedSoundFile.delete()

                    throw t
                }

                output.flush()
                output.close()
                input.close()

                return Result.success()
            }

            // This is reached only when the sound has no filename.
            return Result.failure()
        } else {
            return if (sound.downloadProgress == 100 ||
                sound.itemType == ItemType.DOWNLOADED
            ) {
                Result.success()
            } else {
                Result.failure()
            }
        }
    }
}
