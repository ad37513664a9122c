package tasks

/** Runs its tasks one after another; scheduleNext starts the next waiting one. */
abstract class SerialQueue {
    abstract fun scheduleNext()
}
