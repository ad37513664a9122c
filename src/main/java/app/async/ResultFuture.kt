/*
 * Runs compute() at most once and gives its value, or the Throwable it threw, to every caller of
 * get() or await(). One AtomicInteger moves from 0 to 1 when a thread wins run(), then to 2 on
 * success or 999 on failure, and result holds the value or the Throwable. Callers that find the
 * work pending or running block on this object's monitor until run() calls notifyAll. On the main
 * thread, get() and await() never compute in state 0; they wait for some other thread to call
 * run().
 */
package app.async

import android.os.Looper
import java.util.concurrent.atomic.AtomicInteger

internal abstract class ResultFuture : AsyncResult, Runnable {
    @Volatile
    private var result: Any? = null

    // 0 = not started, 1 = running, 2 = finished, 999 = failed
    private val state = AtomicInteger(0)

    override fun get(): Any? {
        while (true) {
            when (state.get()) {
                999 -> throw result as Throwable
                2 -> return result
                0 -> {
                    if (mainThread == null) {
                        mainThread = Looper.getMainLooper().thread
                    }
                    if (Thread.currentThread() == mainThread!!) {
                        waitUntilDone()
                    } else {
                        run()
                    }
                }
                1 -> waitUntilDone()
            }
        }
    }

    override fun run() {
        when {
            // Only the thread whose compareAndSet moves 0 to 1 computes, so a second or later
            // run() call does nothing.
            state.compareAndSet(0, 1) -> {
                try {
                    result = compute()
                    state.set(2)
                } catch (e: Throwable) {
                    result = e
                    state.set(999)
                } finally {
                    // State is set before this lock is taken, and waiters test isDone while
                    // holding it, so the notify cannot fall between a waiter's test and its wait.
                    synchronized(this) {
                        @Suppress("PLATFORM_CLASS_MAPPED_TO_KOTLIN")
                        (this as java.lang.Object).notifyAll()
                    }
                }
            }
        }
    }

    private fun waitUntilDone() {
        synchronized(this) {
            while (!isDone) {
                @Suppress("PLATFORM_CLASS_MAPPED_TO_KOTLIN")
                (this as java.lang.Object).wait()
            }
        }
    }

    override fun await(): Any? {
        while (true) {
            when (state.get()) {
                // A failure is reported as null here, so callers of await() cannot tell it apart
                // from a null result.
                999 -> return null
                2 -> return result
                0 -> {
                    if (mainThread == null) {
                        mainThread = Looper.getMainLooper().thread
                    }
                    if (Thread.currentThread() == mainThread!!) {
                        waitUntilDone()
                    } else {
                        run()
                    }
                }
                1 -> waitUntilDone()
            }
        }
    }

    override val isDone: Boolean get() = state.get().let { it != 0 && it != 1 }

    abstract fun compute(): Any?

    companion object {
        var mainThread: Thread? = null
    }
}
