/*
 * Queues a sound's file download as one-time background work, passing only the sound's title as
 * input data.
 */
package app.messaging.support

import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.workDataOf
import com.renrivel.whitenoise.DeepSleepSoundsApplication
import com.midetec.sgplayerandroid.Sound
import com.renrivel.whitenoise.downloader.DownloadWorker

object MessagingBase {
    /** Queues the download of [sound]'s file with WorkManager (DownloadWorker reads "soundTitle"). */
    @JvmStatic
    fun scheduleDownload(sound: Sound) {
        // A new request is built per call without a unique work name, so each call enqueues
        // separate work.
        val request = OneTimeWorkRequest.Builder(DownloadWorker::class.java)
            .setInputData(workDataOf("soundTitle" to sound.title))
            .build()
        WorkManager.getInstance(DeepSleepSoundsApplication.applicationContext()).enqueue(request)
    }
}
