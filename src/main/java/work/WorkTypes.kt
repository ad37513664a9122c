package work

import androidx.work.impl.ExecutionListener

/** WorkManager's start/stop token of a work run. */
typealias WorkToken = androidx.work.impl.StartStopToken

/** Runs work and tells its listeners when a run has executed; listeners change under [lock]. */
class WorkProcessor {
    @JvmField
    val lock = Any()

    @JvmField
    val listeners: MutableList<ExecutionListener> = ArrayList()
}

/** WorkManager's public work status. */
typealias WorkStatus = androidx.work.WorkInfo

/** WorkManager's work data. */
typealias WorkData = androidx.work.Data

/** WorkManager's work state. */
typealias WorkState = androidx.work.WorkInfo.State

/** WorkManager's period of periodic work. */
typealias Periodicity = androidx.work.WorkInfo.PeriodicityInfo
