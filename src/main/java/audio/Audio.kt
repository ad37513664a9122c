package audio

import android.content.Context
import android.media.AudioDeviceInfo
import android.media.AudioRouting
import androidx.media3.exoplayer.audio.AudioCapabilities
import common.PlaybackAttributes
import player.DecoderStats
import source.PeriodId

/** Resolves the audio output capabilities for a routed device (media3's AudioCapabilities). */
object AudioCapabilityResolver {
    @JvmStatic
    fun resolve(context: Context, attributes: PlaybackAttributes, device: AudioDeviceInfo): AudioCapabilities =
        AudioCapabilities.getCapabilities(context, attributes, device)
}

/** Holds the current route handler of an audio output. */
class AudioOutput(@JvmField var routeHandler: RouteHandler?)

/** Follows the routed audio device and is told when the capabilities change. */
abstract class RouteHandler(@JvmField val context: Any?, @JvmField val audioAttributes: Any?) {
    @JvmField
    var routedDevice: AudioDeviceInfo? = null

    abstract fun onCapabilitiesChanged(capabilities: AudioCapabilities)
}

/** The owner whose output a routing monitor watches. */
class RoutingOwner(@JvmField var output: Any?)

/** Watches audio routing changes for its owner while a listener is set. */
open class RoutingMonitor(@JvmField val owner: RoutingOwner) {
    @JvmField
    var routingListener: Any? = null

    @JvmField
    var routedDevice: AudioDeviceInfo? = null

    companion object {
        /** Stores the device the routing now goes to. */
        @JvmStatic
        fun handleRoutingChanged(monitor: RoutingMonitor, routing: AudioRouting) {
            monitor.routedDevice = routing.routedDevice
        }
    }
}

/** Sends analytics events for a player, stamped with an event time. */
interface AnalyticsDispatcher {
    val periodQueue: PeriodQueue

    fun createEventTime(period: PeriodId): Any?

    fun dispatchEvent(eventTime: Any?, eventFlag: Int, event: Any)
}

/** The queue of media periods; readingPeriod is the one being read. */
class PeriodQueue(@JvmField var readingPeriod: Any? = null)

/** Sends events to the player's listeners. */
interface PlayerListeners {
    fun sendEvent(eventFlag: Int, event: Any)
}

/** The player state an audio sink listener reports to. */
class PlayerCore(@JvmField val analytics: AnalyticsDispatcher, @JvmField val listeners: PlayerListeners) {
    @JvmField
    var audioDecoderStats: DecoderStats = DecoderStats()

    @JvmField
    var videoDecoderStats: DecoderStats = DecoderStats()
}

/** Links an audio sink listener to its player. */
class PlayerBridge(@JvmField val player: PlayerCore)

/** Listens to the audio sink and reports to the player through [bridge]. */
class AudioSinkListener(@JvmField val bridge: PlayerBridge)
