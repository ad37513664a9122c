/*
 * Passes one track's background download progress to every progress listener while holding the
 * listener mutex, then updates each keyed sound and each queued sound with it. Tracks in the
 * download-only map are dropped from that map once progress reaches 100 or goes negative. A
 * negative value also removes every copy of the track from the queue.
 */
package com.midetec.sgplayerandroid

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.withLock

private suspend fun CoroutineScope.publishBackgroundDownloadingTrackProgress(
    progressPercent: Int,
    trackId: Long,
    sgPlayer: MideTecPlayer,
) {
    sgPlayer.backgroundDownloadingTrackProgressListenerMutex.withLock {
        sgPlayer.backgroundDownloadingTrackProgressListeners.values.forEach { progressListener ->
            progressListener(trackId, progressPercent)
        }
    }
    sgPlayer.sounds.forEach { (_, sound) ->
        sgPlayer.updateSoundDownloadProgress(sound, trackId, progressPercent)
    }
    sgPlayer.queuedSounds.forEach { sound ->
        sgPlayer.updateSoundDownloadProgress(sound, trackId, progressPercent)
    }
    if (sgPlayer.currentlyDownloadingOnlySounds.containsKey(trackId)) {
        // A negative progress value marks a failed download.
        val isFailedDownloadForSound = progressPercent < 0
        if (progressPercent == 100 || isFailedDownloadForSound) {
            // The removal runs in a launched child coroutine, so it may still be pending when the
            // queue removal below starts.
            launch {
                sgPlayer.currentlyDownloadingOnlySoundsMutex.withLock {
                    sgPlayer.currentlyDownloadingOnlySounds.remove(trackId)
                }
            }
        }
        if (isFailedDownloadForSound) {
            sgPlayer.removeAllOfSoundFromQueue(trackId)
        }
    }
}
