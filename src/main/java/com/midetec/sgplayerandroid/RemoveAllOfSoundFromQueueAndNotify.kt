/*
 * Removes every queued sound whose item id equals soundId while holding the queue mutex. It then
 * switches to the main dispatcher to run the caller's callback, followed by each
 * removed-from-queue listener. An exception from one listener is logged and does not stop the
 * later ones. The returned Job lets callers wait for these notifications.
 */
package com.midetec.sgplayerandroid

import android.util.Log
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.withLock

private suspend fun CoroutineScope.removeAllOfSoundFromQueueAndNotify(
    sgPlayer: MideTecPlayer,
    soundId: Long,
    onRemovedCallback: () -> Unit,
): Job {
    sgPlayer.queuedSoundsMutex.withLock {
        sgPlayer.queuedSounds.removeAll { queuedSound -> queuedSound.itemId == soundId }
    }
    return launch(Dispatchers.Main.immediate) {
        onRemovedCallback()
        sgPlayer.removedFromQueueListeners.forEach { (listenerID, listener) ->
            try {
                listener()
            } catch (e: Exception) {
                Log.e(
                    "MideTecPlayer",
                    "$listenerID listener: ${e.cause}, ${e.message}"
                )
            }
        }
    }
}
