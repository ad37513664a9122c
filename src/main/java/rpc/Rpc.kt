package rpc

import player.DecoderStats

/** Outcome of a remote call; code 0 is OK. */
class CallStatus(@JvmField val code: Int = 0, @JvmField val description: String? = null) {
    fun isOk(): Boolean = code == 0

    override fun toString(): String = "CallStatus(code=$code, description=$description)"
}

/** Merges decoder counters; an instance is the format a renderer evaluates against. */
class FormatMerger {
    companion object {
        /** Adds the counters of [source] into [target]. */
        @JvmStatic
        fun merge(target: DecoderStats, source: DecoderStats) {
            target.decoderInitCount += source.decoderInitCount
            target.renderedOutputBufferCount += source.renderedOutputBufferCount
            target.droppedBufferCount += source.droppedBufferCount
        }
    }
}
