package video

/** media3's video renderer event listener. */
typealias VideoSizeListener = androidx.media3.exoplayer.video.VideoRendererEventListener

/** Owner of the video listener that size changes are reported to. */
class VideoRendererHost(@JvmField val videoListener: VideoSizeListener)
