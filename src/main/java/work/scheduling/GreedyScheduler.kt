/*
 * Starts work records in this process once their backoff-adjusted time has come and their
 * constraints hold. schedule takes a run time per record from calculateNextRunTime and then takes
 * one of three paths. A record whose time is still ahead gets a delayed runnable posted on the
 * DelayedWorkTracker's handler. A due record with constraints goes to trackConstraints, and a due
 * record without them starts at once: it takes a token, starts a timeout and has a task executed
 * on the launcher's SerialExecutor. onConstraintsStateChanged starts or stops work as constraints
 * change, while cancel and onExecuted undo tokens, timeouts and tracking. pendingWork and backoffs
 * are read and written only under lock.
 */
package work.scheduling

import android.content.Context
import android.os.Build
import android.os.Handler
import android.text.TextUtils
import androidx.lifecycle.m1_2
import app.constraints.SampleIndex
import app.messaging.support.Configuration
import app.messaging.support.Constraints
import app.messaging.support.Logger2
import app.messaging.support.State
import com.google.common.util.concurrent.g0_2
import coroutines.CancellableJob
import coroutines.Dispatcher
import dispatch.DispatchRunnable
import java.util.concurrent.TimeUnit
import kotlin.math.max
import launch.TokenLauncher
import model.Record
import model.RecordSource
import timing.TimeoutScheduler
import utils.SerialExecutor
import utils.SystemChecks
import work.constraints.ExecutionListener
import work.ListenerRegistrar
import work.Scheduler
import work.TokenStore
import work.ConstraintsCallback
import work.constraints.ConstraintsMet
import work.constraints.ConstraintsState
import work.constraints.ConstraintsStopped
import work.constraints.trackConstraints

/**
 * A [Scheduler] that starts work in process once its delay has passed and its
 * constraints are met, keeping track of backoffs and timeouts.
 */
class GreedyScheduler(
    val context: Context,
    val configuration: Configuration,
    stateHolder: m1_2,
    val listenerRegistrar: ListenerRegistrar,
    val launcher: TokenLauncher,
    val config: com.google.firebase.messaging.s_2
) : Scheduler, ExecutionListener, ConstraintsCallback {
    // Internal State
    /**
     * Whether this scheduler may run here; computed on first use.
     */
    var allowed: Boolean? = null
    /**
     * Set by the first schedule or cancel call, so listenerRegistrar.register(this) runs once for
     * this instance.
     */
    var registered = false
    /**
     * Holds the constraint-tracking jobs, keyed by record. Each record gets one entry, added in
     * schedule and removed in cancelRunning, and both happen under lock.
     */
    val pendingWork = HashMap<Record, CancellableJob>()
    val lock = Any()
    /**
     * Holds the tokens of started records. Every start path first checks containsWorkSpec here, so
     * a record is not started again while its token remains.
     */
    val tokens = TokenLauncher(TokenStore(0))

    /**
     * Backoff state per [Record].
     */
    val backoffs = HashMap<Record, SavedMix>()
    /**
     * Provides pendingRunnables, keyed by record id, and the runnableScheduler whose Handler posts
     * them. schedule and cancel both read it.
     */
    val delayScheduler: DelayedWorkTracker?
    val timeouts: TimeoutScheduler
    val constraints: SampleIndex

    init {
        delayScheduler = DelayedWorkTracker(this, configuration.runnableScheduler, configuration.clock)
        val timeoutTracker = TimeoutScheduler()
        timeoutTracker.runnableScheduler = configuration.runnableScheduler
        timeoutTracker.launcher = launcher
        // Each timeout tracker built here uses TIMEOUT_MS, which is 90 minutes or 5,400,000 ms.
        timeoutTracker.timeoutMillis = TIMEOUT_MS
        timeoutTracker.lock = Any()
        timeoutTracker.tracked = LinkedHashMap()
        timeouts = timeoutTracker
        constraints = SampleIndex(stateHolder)
    }

    override fun schedule(vararg wrs: RecordSource) {
        // allowed is computed only on the first call. When it is false, schedule returns before
        // registering the listener or looking at any record.
        if (allowed == null) {
            allowed = SystemChecks.isSupported(context, configuration)
        }
        if (!allowed!!) {
            Logger2.get()
            return
        }
        // Work specs with constraints are collected here and tracked together below.
        val constrainedWorkSpecs: MutableSet<RecordSource> = HashSet()
        val constrainedWorkSpecIds: MutableSet<String> = HashSet()
        if (!registered) {
            listenerRegistrar.register(this)
            registered = true
        }
        for (wr in wrs) {
            val id = g0_2.k(wr)
            // Records that already hold a token are skipped, and so is any record whose state is
            // not State.ENQUEUED.
            if (!tokens.containsWorkSpec(id)) {
                val nextRunTime = calculateNextRunTime(wr)
                // The run time is the later of the requested time and the backoff time. For
                // example, a request at 1,000 with backoff ending at 91,000 gives 91,000.
                val now = max(wr.scheduleRequestedAt(), nextRunTime)
                val currentTimeMillis = System.currentTimeMillis()
                if (wr.state == State.ENQUEUED) {
                    if (currentTimeMillis < now) {
                        // Scheduled in the future: post a delayed runnable.
                        val tracker = delayScheduler
                        if (tracker != null) {
                            val runnableScheduler = tracker.runnableScheduler
                            val pendingRunnables = tracker.pendingRunnables
                            // Any runnable already pending for this id is removed from both the
                            // map and the Handler, so at most one delayed runnable per id stays
                            // posted.
                            val previous = pendingRunnables.remove(wr.id) as Runnable?
                            if (previous != null) {
                                (runnableScheduler.handler as Handler).removeCallbacks(previous)
                            }
                            val runnable = DispatchRunnable(23, tracker, wr, false)
                            pendingRunnables[wr.id] = runnable
                            // The delay comes from a fresh clock read, so any time spent since
                            // currentTimeMillis above shortens it instead of adding to it.
                            val delay = now - System.currentTimeMillis()
                            (runnableScheduler.handler as Handler).postDelayed(runnable, delay)
                        }
                    } else if (Constraints.NONE != wr.constraints) {
                        // Only due records reach here. Those with constraints are collected for
                        // tracking unless they require device idle or, on API 24 and up, content
                        // URI triggers; such records are not scheduled here.
                        val workConstraints = wr.constraints
                        if (workConstraints.requiresDeviceIdle) {
                            // Ignore requests that require the device to be idle.
                            Logger2.get()
                            wr.toString()
                        } else if (Build.VERSION.SDK_INT >= 24 &&
                            workConstraints.hasContentUriTriggers()
                        ) {
                            // Ignore requests that have content uri constraints.
                            Logger2.get()
                            wr.toString()
                        } else {
                            constrainedWorkSpecs.add(wr)
                            constrainedWorkSpecIds.add(wr.id)
                        }
                    } else {
                        // A due record without constraints takes a token and starts its timeout. A
                        // d_2 built from the launcher and the token is then executed on the
                        // SerialExecutor found in launcher.support.
                        if (!tokens.containsWorkSpec(g0_2.k(wr))) {
                            Logger2.get()
                            val token = tokens.getRunningWork(g0_2.k(wr))
                            timeouts.start(token)
                            val task = androidx.fragment.app.d_2(launcher, token, null, 19)
                            ((launcher.support as com.google.firebase.messaging.s_2).b as SerialExecutor).execute(task)
                        }
                    }
                }
            }
        }

        // cancelRunning() also modifies pendingWork, hence the lock.
        synchronized(lock) {
            if (!constrainedWorkSpecs.isEmpty()) {
                TextUtils.join(",", constrainedWorkSpecIds)
                Logger2.get()
                for (workSpec in constrainedWorkSpecs) {
                    val id = g0_2.k(workSpec)
                    // A record that is already tracked keeps its existing job, so scheduling it
                    // again does not start a second tracker.
                    if (!pendingWork.containsKey(id)) {
                        val constraint = trackConstraints(
                            constraints,
                            workSpec,
                            config.c as Dispatcher,
                            this
                        )
                        pendingWork[id] = constraint
                    }
                }
            }
        }
    }

    override fun isRemote(): Boolean {
        return false
    }

    override fun cancel(workSpecId: String) {
        // Runs the same one-time allowed check and listener registration as schedule.
        if (allowed == null) {
            allowed = SystemChecks.isSupported(context, configuration)
        }
        if (!allowed!!) {
            Logger2.get()
            return
        }
        if (!registered) {
            listenerRegistrar.register(this)
            registered = true
        }
        Logger2.get()
        val tracker = delayScheduler
        if (tracker != null) {
            // The delayed runnable is dropped first, so a record cancelled before its time is
            // never posted to run.
            val runnable = tracker.pendingRunnables.remove(workSpecId) as Runnable?
            if (runnable != null) {
                (tracker.runnableScheduler.handler as Handler).removeCallbacks(runnable)
            }
        }
        // Removal runs under tokens.support and may return several tokens for one id. Each token
        // has its timeout cancelled before stopWork is called.
        val removed = synchronized(tokens.support) {
            (tokens.delegate as TokenStore).remove(workSpecId)
        }
        for (token in removed) {
            timeouts.cancel(token)
            // -512 is the stop reason reported for these cancellations.
            launcher.stopWork(token, -512)
        }
    }

    override fun onConstraintsStateChanged(
        workSpec: RecordSource,
        state: ConstraintsState
    ) {
        val id = g0_2.k(workSpec)
        // When constraints are met and the record has no token, it starts as in schedule and
        // returns. When they are met and a token already exists, nothing happens.
        val met = state is ConstraintsMet
        if (met) {
            if (!tokens.containsWorkSpec(id)) {
                Logger2.get()
                id.toString()
                val token = tokens.getRunningWork(id)
                timeouts.start(token)
                val task = androidx.fragment.app.d_2(launcher, token, null, 19)
                ((launcher.support as com.google.firebase.messaging.s_2).b as SerialExecutor).execute(task)
                return
            }
        } else {
            Logger2.get()
            id.toString()
            // When constraints are not met, the state must be a ConstraintsStopped or the cast
            // throws, and its reason is passed to stopWork. A record without a token is left
            // alone.
            val token = tokens.remove(id)
            if (token != null) {
                timeouts.cancel(token)
                val reason = (state as ConstraintsStopped).reason
                launcher.stopWork(token, reason)
            }
        }
    }

    override fun onExecuted(workSpecId: Record, needsReschedule: Boolean) {
        // Clears the token and its timeout, then the constraint job. The backoff entry is kept
        // when needsReschedule is true, so the next calculateNextRunTime keeps the same attempts
        // and timestamp baseline.
        val token = tokens.remove(workSpecId)
        if (token != null) {
            timeouts.cancel(token)
        }
        cancelRunning(workSpecId)
        if (!needsReschedule) {
            synchronized(lock) { backoffs.remove(workSpecId) }
        }
    }

    /**
     * Stops constraint tracking for [workSpecId].
     */
    fun cancelRunning(workSpecId: Record) {
        // The job is taken out under lock but cancelled after the lock is released. An id with no
        // job does nothing.
        var cancellable: CancellableJob?
        synchronized(lock) { cancellable = pendingWork.remove(workSpecId) }
        if (cancellable != null) {
            Logger2.get()
            workSpecId.toString()
            cancellable?.cancel(null)
        }
    }

    /**
     * Calculates the next run time for `spec`.
     * @param spec The `RecordSource` to calculate a run time for.
     * @return The next run time of the work spec.
     */
    fun calculateNextRunTime(spec: RecordSource): Long {
        synchronized(lock) {
            val id = g0_2.k(spec)
            // The first call for a record stores its current runAttemptCount and the clock time.
            // Later calls reuse that entry until onExecuted removes it.
            var backoffState = backoffs[id]
            if (backoffState == null) {
                val runAttemptCount = spec.runAttemptCount
                val now = System.currentTimeMillis()
                backoffState = SavedMix(runAttemptCount, now)
                backoffs[id] = backoffState
            }
            // 30 seconds for every attempt beyond the first five since tracking began.
            val jobInfoBackoff: Long =
                max(
                    (spec.runAttemptCount - backoffState.attempts - 5),
                    0
                ) * 30000L
            // For example, a record first seen at attempt 2 at time T and asked again at attempt 9
            // gives max(9 - 2 - 5, 0) = 2, so the result is T + 60,000. On the first call the
            // result is T itself, so the record is due at once unless scheduleRequestedAt is
            // later.
            return backoffState.timestamp + jobInfoBackoff
        }
    }

    companion object {
        init {
            // The tag is set once, when the companion object is first initialised.
            Logger2.setTag("GreedyScheduler")
        }

        private val TIMEOUT_MS = TimeUnit.MINUTES.toMillis(90)
    }
}
