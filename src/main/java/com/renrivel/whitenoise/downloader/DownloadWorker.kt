/*
 * Runs one sound download as a WorkManager job and reports how it went. doWork reads the title and
 * update flag from the input data, hands the worker and a shared result holder to SoundDownloader,
 * then checks what the holder contains. broadcastProgress is how progress reaches listeners, as
 * local broadcasts. A retry result re-enters doWork while retryCount is below maxRetries, and any
 * other retry or failure ends in a failure result plus a user message.
 */
package com.renrivel.whitenoise.downloader

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import androidx.work.Worker
import androidx.work.WorkerParameters
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import kotlinx.coroutines.runBlocking
import com.renrivel.whitenoise.R
import com.midetec.sgplayerandroid.Sound
import kotlin.jvm.internal.Ref
import app.task.dispatch.ActionRunnable
import app.download.SoundDownloader
import studios.slumber.common.extensions.isInternetAvailable

class DownloadWorker(context: Context, params: WorkerParameters) : Worker(context, params) {
    val appContext: Context
    val progressUpdateInterval: Long = 100
    val maxRetries: Int = 10
    var sound: Sound? = null
    var isUpdate: Boolean = false
    var progress = -1
    var retryCount: Long = 0
    var totalBytes: Long = 0
    var lastBytesRead: Long = 0
    var lastReportTime: Long = 0

    init {
        appContext = context
    }

    /**
     * Skips the broadcast when the value equals the last one sent, so repeated percentages do not
     * flood receivers; progress then remembers the new value. Because progress starts at -1, the
     * -1 sent on failure is dropped if no progress was ever broadcast.
     */
    fun broadcastProgress(newProgress: Int) {
        if (progress == newProgress) {
            return
        }
        val intent = Intent("kUpdateDownloadProgress")
        intent.putExtra("soundTitle", sound?.title)
        intent.putExtra("progress", newProgress)
        LocalBroadcastManager.getInstance(appContext).sendBroadcast(intent)
        progress = newProgress
    }

    override fun doWork(): Result {
        val title: String? = inputData.getString("soundTitle")
        isUpdate = inputData.getBoolean("isUpdate", false)
        val result = Ref.ObjectRef<Result?>()
        // Starts as failure, so a download that never writes the holder is reported as failed.
        result.element = Result.failure()
        // runBlocking keeps the worker thread waiting until download finishes, which matters
        // because doWork must return its final Result synchronously.
        runBlocking {
            SoundDownloader(
                title, this@DownloadWorker, result,
            ).download()
        }
        // Result values are compared by equality; with maxRetries of 10, retryCount must be below
        // 10 for the recursive call to happen.
        if ((Result.retry() == result.element) && (retryCount < this.maxRetries)) {
            // Retry
            result.element = this.doWork()
        }
        else if (Result.retry() == result.element || Result.failure() == result.element) {
            broadcastProgress(-1)

            // Notify user the download failed
            var message: String? = null
            // Picks the no-internet text when there is no connection and the generic failure text
            // otherwise.
            if (!this.appContext.isInternetAvailable()) {
                message = this.appContext.getString(R.string.DOWNLOAD_FAILED_NO_INTERNET)
            } else {
                message = this.appContext.getString(R.string.DOWNLOAD_FAILED_TITLE)
            }
            // The message is posted to the main Looper so it runs on the UI thread, and only for
            // downloads that are not updates.
            if (!isUpdate) {
                Handler(Looper.getMainLooper()).post(
                    ActionRunnable(
                        15,
                        this, message
                    )
                )
            }
            // A retry result becomes failure here, so WorkManager does not schedule this work
            // again.
            result.element = Result.failure()
        }

        return result.element ?: Result.failure()
    }
}
