package com.midetec.sgplayerandroid

/** Listener a Sound notifies from its timers and BASS syncs. */
abstract class TrackCallbacks {
    abstract fun trackLooped(isFadable: Boolean)

    abstract fun trackCompleted(isLooping: Boolean, sound: Sound)

    abstract fun trackDurationUpdated(trackLengthSeconds: Int)

    abstract fun playProgressUpdated(secondsPlayed: Int)

    abstract fun downloadProgressUpdated(contentId: Long, currentDownloadProgress: Float)

    abstract fun downloadFinished(contentId: Long, success: Boolean)
}
