/*
 * Runs one of four jobs chosen by kind, using five untyped constructor slots whose meaning depends
 * on that kind. run() casts each slot to the type its branch expects, so a mismatched slot fails
 * with ClassCastException only when run is called. Kind 0 links an output future to a task future
 * and passes cancellation back, kind 1 hands the slots to a billing result callback, kind 2 waits
 * for a user task and then initializes a data client, and every other kind runs a traced block and
 * reports its outcome.
 */
package com.google.common.util.concurrent

import accounts.AccountUser
import android.content.Context
import android.os.Trace
import androidx.concurrent.futures.ResultCompleter
import androidx.lifecycle.ObservableValue
import billing.BillingConnection
import billing.BillingResponse
import com.bugsnag.android.ClientSettings
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.android.gms.tasks.Tasks
import com.revenuecat.purchases.`PurchasesOrchestrator$Companion$canMakePayments$2$1`
import com.revenuecat.purchases.interfaces.Callback
import datastore.DataClient
import metadata.MetadataProvider
import support.FailureState
import support.OperationState
import tracing.TraceUtils
import java.util.concurrent.ExecutionException
import java.util.concurrent.Future
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.jvm.functions.Function0

class DispatchRunnable(
    first: Any?,
    second: Any?,
    third: Any?,
    fourth: Any?,
    fifth: Any?,
    kind: Int
) : Runnable {

    override fun run() {
        // Any kind other than 0, 1 or 2 takes the traced-block branch, which never reads first.
        when (kind) {
            0 -> {
                val task: FutureBase<Any?> = first as TaskFuture<Any?>
                val output: FutureBase<Any?> = second as OutputFuture<Any?>
                val previous = third as ListenableFuture<Any?>
                val outputView: Future<*> = fourth as ListenableFuture<*>
                val executor = fifth as SequencedExecutor
                // A finished task makes the output follow previous; otherwise a cancelled output
                // view is passed back to the task.
                if (task.isDone) {
                    output.setFuture(previous)
                } else if (outputView.isCancelled) {
                    // The task is cancelled only when the compare-and-set succeeds, that is while
                    // the state still reads NOT_RUN, so work that has begun or was already
                    // cancelled is left alone.
                    if (executor.compareAndSet(RunState.NOT_RUN, RunState.CANCELLED)) {
                        // By the Future contract, false means a thread already running the task is
                        // not interrupted.
                        task.cancel(false)
                    }
                }
            }

            1 -> {
                `PurchasesOrchestrator$Companion$canMakePayments$2$1`.onResult(
                    first as AtomicBoolean,
                    second as BillingConnection,
                    third as Callback<Boolean>,
                    fourth as BillingResponse,
                    fifth as List<*>
                )
            }

            2 -> {
                val client = this.first as DataClient
                val userSource = this.second as TaskCompletionSource<*>
                val context = this.third as Context
                val settings = this.fourth as ClientSettings
                val metadataProvider = this.fifth as MetadataProvider
                try {
                    // Tasks.await blocks this thread until the user task completes; its checked
                    // failures are wrapped below because run() cannot declare them.
                    client.initialize(context, Tasks.await(userSource.task) as AccountUser, settings, metadataProvider)
                } catch (e: InterruptedException) {
                    throw RuntimeException(e)
                } catch (e: ExecutionException) {
                    throw RuntimeException(e)
                }
            }

            else -> {
                val label = this.second as String
                val block = this.third as Function0<*>
                val state = this.fourth as ObservableValue<Any?>
                val completer = this.fifth as ResultCompleter<Any?>

                // Read once, so beginSection and endSection stay paired even if tracing is
                // switched on or off while the block runs.
                val traceEnabled = TraceUtils.isTraceEnabled()
                try {
                    if (traceEnabled) {
                        Trace.beginSection(TraceUtils.truncateLabel(label))
                    }
                    try {
                        block.invoke()
                        val result = OperationState.SUCCESS
                        state.post(result)
                        completer.complete(result)
                    } catch (e: Throwable) {
                        state.post(FailureState(e))
                        completer.fail(e)
                    }
                } finally {
                    if (traceEnabled) {
                        Trace.endSection()
                    }
                }
            }
        }
    }

    @JvmField
    val kind: Int = kind

    /**
     * The slots hold whatever the caller passed; their types are fixed only by the casts in run
     * for the chosen kind.
     */
    @JvmField
    val first: Any? = first

    @JvmField
    val second: Any? = second

    @JvmField
    val third: Any? = third

    @JvmField
    val fourth: Any? = fourth

    @JvmField
    val fifth: Any? = fifth
}
