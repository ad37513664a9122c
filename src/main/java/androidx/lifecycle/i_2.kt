/*
 * Drives a block controller from two hooks that share its two job slots, runningJob and
 * cancellationJob. g empties the cancellation slot and fills the running slot only when it is
 * empty, so a block already running is not started twice. h fills the cancellation slot on the
 * main dispatcher's immediate variant. Both hooks do nothing while m is null.
 */
package androidx.lifecycle

import coroutine.LaunchedTask
import coroutine.Launcher
import runner.BlockController
import scope.BoundScope
import scope.MainDispatcherHolder
import steps.RunStep

/** [g] drops a pending cancellation and starts the block if needed; [h] schedules the cancellation. */
class i_2 : n0() {

    var m: BlockController? = null

    override fun g() {
        super.g()
        val m = this.m
        if (m != null) {
            (m.cancellationJob as LaunchedTask?)?.cancel(null)
            m.cancellationJob = null
            if ((m.runningJob as LaunchedTask?) == null) {
                m.runningJob = Launcher.start(m.scope as BoundScope, null, RunStep(m, null, 1), 3)
            }
        }
    }

    override fun h() {
        super.h()
        val m = this.m
        if (m != null) {
            // A second h without an intervening g, which clears the slot, fails with
            // IllegalStateException.
            if ((m.cancellationJob as LaunchedTask?) != null) {
                throw IllegalStateException("Cancel call cannot happen without a maybeRun")
            }
            val scope = m.scope as BoundScope
            m.cancellationJob = Launcher.start(scope, MainDispatcherHolder.dispatcher.immediate(), c_2(m, null, 0), 2)
            return
        }
    }

    suspend fun n() {
    }
}
