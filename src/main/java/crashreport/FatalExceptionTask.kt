/*
 * Records a fatal exception for the open session and returns a task for follow-up work. Without a
 * session it logs an error and returns an already completed task. Otherwise it marks the session,
 * persists the crash event, creates a marker file, finalizes sessions and writes reports. Only
 * when collection is enabled does it chain a CorruptionHandler, run on the worker executor, onto
 * the task taken from the report's atomic reference.
 */
package crashreport

import android.util.Log
import app.events.EventMetadata
import com.bugsnag.android.g0_2
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.android.gms.tasks.Tasks
import continuations.CorruptionHandler
import java.io.File
import java.io.IOException
import java.util.concurrent.Callable
import java.util.concurrent.atomic.AtomicReference

class FatalExceptionTask(val controller: CrashlyticsController,
                         val timestamp: Long,
                         val throwable: Throwable,
                         val thread: Thread,
                         val report: g0_2): Callable<Task<*>> {

    override fun call(): Task<*> {

        // Event metadata takes whole seconds, so 1500 ms truncates to 1.
        val tsS = timestamp / 1000
        val currentSessionId = controller.currentSessionId()

        if (currentSessionId == null) {

            Log.e("FirebaseCrashlytics", "Tried to write a fatal exception while no session was open.", null)

            return Tasks.forResult(null)
        }

        controller.sessionMarker.mark()

        controller.sessionReporter.persistEvent(throwable, thread, "crash", EventMetadata(currentSessionId, tsS, emptyMap()), true)

        // A failed marker-file creation is swallowed so that finalizing and report writing still
        // run.
        try {

            val file = File(controller.fileStore.filesDir as File, ".ae" + timestamp)

            if (!file.createNewFile()) {

                throw IOException("Create new file failed.")
            }
        } catch (ignored: IOException) { }

        controller.finalizeSessions(false, report, false)
        controller.writeReports(ReportDefaults().items, false)

        return if (controller.collectionSettings.isEnabled()) {

            (report.i as AtomicReference<TaskCompletionSource<Any?>>).get().task.onSuccessTask(controller.worker.executor, CorruptionHandler(this, currentSessionId))

        } else Tasks.forResult(null)
    }
}
