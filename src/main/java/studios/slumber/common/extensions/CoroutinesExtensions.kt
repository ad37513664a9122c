/*
 * Wraps launch so that a coroutine runs on the Default, IO or Main dispatcher with an exception
 * handler that writes any failure it receives to Logcat and to Logger. The three functions differ
 * only in dispatcher, log tag and, for launchMain, logging the whole throwable rather than its
 * message. Each starts with CoroutineStart.DEFAULT and returns the Job so the caller can cancel or
 * join it.
 */
package studios.slumber.common.extensions

import android.util.Log
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import studios.slumber.common.Logger

/**
 * general and local
 * **/
fun CoroutineScope.launchDefault(block: suspend CoroutineScope.() -> Unit): Job {
    // The handler sees only failures that reach it uncaught; cancellation is never passed to it.
    val handler = CoroutineExceptionHandler { _, throwable ->
        Log.e("launchDefault", "${throwable.message}")
        Logger.logError(throwable, null)
    }

    return launch(handler + Dispatchers.Default, CoroutineStart.DEFAULT, block)
}

/**
 * network related
 * **/
fun CoroutineScope.launchIO(block: suspend CoroutineScope.() -> Unit): Job {
    val handler = CoroutineExceptionHandler { _, throwable ->
        Log.e("launchIO", "${throwable.message}")
        Logger.logError(throwable, null)
    }

    return launch(handler + Dispatchers.IO, CoroutineStart.DEFAULT, block)
}

/**
 * UI related
**/
fun CoroutineScope.launchMain(block: suspend CoroutineScope.() -> Unit): Job {
    val handler = CoroutineExceptionHandler { _, throwable ->
        Log.e("launchMain", "$throwable")
        Logger.logError(throwable, null)
    }

    return launch(handler + Dispatchers.Main, CoroutineStart.DEFAULT, block)
}
