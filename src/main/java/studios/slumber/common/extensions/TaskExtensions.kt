package studios.slumber.common.extensions

import com.google.android.gms.tasks.Task
import studios.slumber.common.Logger

/**
 * Completion of a Play services task: a failure is logged, then [callback] runs either way.
 */
fun onTaskComplete(callback: () -> Unit, task: Task<*>) {
    task.exception?.let { Logger.logError(it, null) }
    callback()
}

/**
 * Reports [e] through Logger without a context.
 */
fun logError(e: Exception) = Logger.logError(e, null)
