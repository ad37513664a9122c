/*
 * Runs when a piece of work completes. A WorkerStoppedException passes its stop reason on to the
 * worker. When tracing is on and a name is given, the async trace section for this work is closed:
 * API 29 and newer call the trace API directly, while older versions reach it through reflection
 * and cache the method they look up.
 */
package work

import android.os.Build
import android.os.Trace
import androidx.work.impl.WorkerStoppedException
import l5.TraceApi29
import sd.TraceCompat
import app.messaging.support.WorkerHandle

class TraceSession(
    val worker: WorkerHandle,
    val traceEnabled: Boolean,
    val traceName: String?,
    val traceContext: WorkContext) : (Throwable?) -> Unit {
   override fun invoke(e: Throwable?) {
        // Forward the stop reason to the worker
        if (e is WorkerStoppedException) {
            worker.stop(e.reason)
        }

        // End the async trace section opened for this work
        if (traceEnabled && traceName != null) {
            // The cookie comes from the work spec's hash, so it only ends a section begun with the
            // same spec and the same name.
            val cookie = traceContext.workSpec.hashCode()
            if (Build.VERSION.SDK_INT >= 29) {
                TraceApi29.endAsyncSection(cookie, TraceCompat.truncatedLabel(traceName))
            } else {
                val label = TraceCompat.truncatedLabel(traceName)
                try {
                    // Before API 29 asyncTraceEnd is only reachable through reflection
                    if (TraceCompat.asyncTraceEndMethod == null) {
                        // Looked up once and cached in TraceCompat, so later completions reuse the
                        // same reflective method.
                        TraceCompat.asyncTraceEndMethod = Trace::class.java.getMethod(
                            "asyncTraceEnd", Long::class.javaPrimitiveType, String::class.java, Int::class.javaPrimitiveType)
                    }
                    TraceCompat.asyncTraceEndMethod!!.invoke(null, TraceCompat.traceTag, label, cookie)
                } catch (e1: Exception) {
                    // Reflection failures are handed to TraceCompat instead of escaping the
                    // completion callback.
                    TraceCompat.handleException(e1)
                }
            }
        }
    }
}
