package com.midetec.sgplayerandroid.analytics

import java.util.Timer
import kotlin.concurrent.scheduleAtFixedRate

/**
 * Counts a preview down from totalTimeInMillis, ticking every offsetInMillis with the time left and
 * the progress (1 at the start, 0 at the end), then calls onFinished once. It starts when created.
 */
abstract class PreviewCountdownTimer(
    private val totalTimeInMillis: Long,
    private val offsetInMillis: Long,
) {
    private var timer: Timer? = Timer()
    private val startedAt = System.currentTimeMillis()

    init {
        timer?.scheduleAtFixedRate(0L, offsetInMillis.coerceAtLeast(1L)) {
            val remaining = (totalTimeInMillis - (System.currentTimeMillis() - startedAt)).coerceAtLeast(0L)
            val progress = if (totalTimeInMillis > 0) remaining.toFloat() / totalTimeInMillis else 0f
            onProgressUpdated(remaining, progress)
            if (remaining == 0L) {
                stopTimer()
            }
        }
    }

    abstract fun onFinished()

    abstract fun onProgressUpdated(millisecondsRemaining: Long, progress: Float)

    /** Ends the countdown now; onFinished runs once. */
    fun stopTimer() {
        val running = synchronized(this) { timer?.also { timer = null } } ?: return
        running.cancel()
        onFinished()
    }
}
