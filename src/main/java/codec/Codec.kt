package codec

import android.media.MediaCodec
import rpc.FormatMerger
import java.util.concurrent.atomic.AtomicReference

/** Callback of an asynchronous codec; its lock guards the pending work. */
abstract class CodecCallback {
    @JvmField
    val lock = Any()

    abstract fun clearPending()
}

/** Flushes [codec], then clears [callback]'s pending work. */
class CodecFlushTask(@JvmField val codec: MediaCodec, @JvmField val callback: CodecCallback)

/** Renderer that evaluates a format against its decoder and keeps the pending result. */
abstract class CodecRenderer {
    @JvmField
    val pendingResult = AtomicReference<Any?>()

    @JvmField
    var decoderInfo: Any? = null

    abstract fun evaluate(merger: FormatMerger, decoderInfo: Any?, flags: Int): Any?
}
