/*
 * Starts constraint tracking for one work spec as a coroutine on the given dispatcher and returns
 * its Job, which the caller cancels to stop tracking.
 */
package work.constraints

import app.constraints.SampleIndex
import app.flows.NetworkConstraintFlow
import app.messaging.support.Logger2
import app.records.RecordSource
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

private val TAG = Logger2.tagWithPrefix("WorkConstraintsTracker")

const val ZERO_INDEX = 0

/**
 * The new scope has no parent job, so the coroutine is not cancelled with any caller's scope; only
 * the returned Job stops it.
 */
fun SampleIndex.trackConstraints(
  spec: RecordSource,
  dispatcher: CoroutineDispatcher,
  listener: CrossFadeSyncProc
): Job =
  CoroutineScope(dispatcher).launch(
    block = NetworkConstraintFlow(this, spec, listener, null, 12)
  )
