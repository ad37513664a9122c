package common

/** media3's audio attributes. */
typealias PlaybackAttributes = androidx.media3.common.AudioAttributes

/** media3's video size. */
typealias VideoDimensions = androidx.media3.common.VideoSize
