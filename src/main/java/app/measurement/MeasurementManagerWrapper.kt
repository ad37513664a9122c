/*
 * Turns the platform measurement API's callback methods into suspending functions. Each forwarding
 * method passes the platform call a TaskExecutor(1) and a ContinuationOutcomeReceiver wrapped
 * around the suspended coroutine, and it returns only when that receiver resumes the coroutine.
 * The platform manager is supplied by the subclass constructor and is the only state, so the
 * methods have no required call order. n resumes with the status Int that the platform reports.
 */
package app.measurement

import android.adservices.measurement.MeasurementManager
import android.net.Uri
import android.view.InputEvent
import com.google.common.util.concurrent.f0_2
import concurrency.TaskExecutor
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.suspendCancellableCoroutine
import outcome.ContinuationOutcomeReceiver

/**
 * Base wrapper class that forwards calls to the platform [MeasurementManager].
 */
abstract class MeasurementManagerWrapper(private val mMeasurementManager: MeasurementManager) :
        f0_2()  {
    /**
     * Invoke android.adservices.measurement.MeasurementManager.getMeasurementApiStatus and return
     * its result.
     */
    override suspend fun n(): Int = suspendCancellableCoroutine { continuation ->
        mMeasurementManager.getMeasurementApiStatus(
                TaskExecutor(1),
                ContinuationOutcomeReceiver(continuation)
        )
    }

    /** Invoke android.adservices.measurement.MeasurementManager.registerSource */
    override suspend fun p(attributionSource: Uri, inputEvent: InputEvent?) {
        // The suspension is typed Any and its value is thrown away, so p returns nothing and only
        // waits for the receiver to resume the continuation.
        suspendCancellableCoroutine<Any> { continuation ->
            mMeasurementManager.registerSource(
                    attributionSource,
                    inputEvent,
                    TaskExecutor(1),
                    ContinuationOutcomeReceiver(continuation)
            )
        }
    }

    /** Runs its work inside a new coroutine scope. */
    override suspend fun q(request: SourceRequest) {
        coroutineScope {
            throw NullPointerException()
        }
    }

    /** Invoke android.adservices.measurement.MeasurementManager.registerTrigger */
    override suspend fun r(trigger: Uri) {
        // This uses the same pattern as registerSource but has no input event, and the caller
        // stays suspended until the receiver resumes it.
        suspendCancellableCoroutine<Any> { continuation ->
            mMeasurementManager.registerTrigger(
                    trigger,
                    TaskExecutor(1),
                    ContinuationOutcomeReceiver(continuation)
            )
        }
    }

    /** Always fails with a NullPointerException. */
    override suspend fun s(request: WebSourceRequest): Unit = suspendCancellableCoroutine {
        throw NullPointerException()
    }

    /** Always fails with a NullPointerException. */
    override suspend fun t(request: WebTriggerRequest): Unit = suspendCancellableCoroutine {
        throw NullPointerException()
    }

    /** Always fails with a NullPointerException. */
    override suspend fun m(request: DeletionRequest): Unit = suspendCancellableCoroutine {
        throw NullPointerException()
    }
}
