/*
 * Stores a new preview countdown timer on the player and starts it. When the timer finishes, the
 * player's timer field is cleared before the optional completion callback runs.
 */
package com.midetec.sgplayerandroid

import com.midetec.sgplayerandroid.analytics.PreviewCountdownTimer

private fun startPreviewSoundsTimer(
    sgPlayer: MideTecPlayer,
    tracks: List<Sound>,
    previewTimerTimeMs: Long,
    onPreviewCompleteCallback: (() -> Unit)?,
) {
    sgPlayer.previewTimer = PreviewCountdownTimer(
        tracks = tracks,
        totalTimeInMilli = previewTimerTimeMs,
        intervalInMilli = previewTimerTimeMs
    ) {
        sgPlayer.previewTimer = null
        onPreviewCompleteCallback?.invoke()
    }
    sgPlayer.previewTimer?.startTimer()
}
