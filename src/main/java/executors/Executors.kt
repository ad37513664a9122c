package executors

import java.util.concurrent.Semaphore

/** Limits how many tasks run at once. */
interface TaskGate

/** A gate whose permits a finished task releases. */
class SemaphoreGate(@JvmField val semaphore: Semaphore) : TaskGate

/** Executor that records when its last task started. */
open class ThrottledExecutor {
    @JvmField
    var lastRunTime: Long = 0
}

/** Executor whose running tasks each hold one permit. */
open class LimitedExecutor(@JvmField val permits: Semaphore)

/** Runs each task at once on the calling thread. */
enum class DirectExecutor : java.util.concurrent.Executor {
    INSTANCE;

    override fun execute(command: Runnable) {
        command.run()
    }
}
