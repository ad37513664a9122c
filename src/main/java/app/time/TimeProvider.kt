package app.time

/** Source of the current time (wall clock by default). */
interface TimeProvider {
    fun now(): Time = Time(System.currentTimeMillis())

    /** A point in time, in milliseconds since the epoch. */
    data class Time(val millis: Long)
}
