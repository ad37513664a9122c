package player

import common.VideoDimensions

/** Lock object guarding a set of playback counters. */
class CounterSet

/** Decoder counters, added together by FormatMerger.merge. */
class DecoderStats {
    @JvmField
    var decoderInitCount: Int = 0

    @JvmField
    var renderedOutputBufferCount: Int = 0

    @JvmField
    var droppedBufferCount: Int = 0
}

/** A video size change sent to the player's listeners. */
class VideoSizeEvent(@JvmField val size: VideoDimensions)

/** A player event sent to the analytics listeners; [kind] says which callback it is. */
class ListenerEvent(@JvmField val kind: Int)
