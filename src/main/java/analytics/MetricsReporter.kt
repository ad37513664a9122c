/*
 * Passes media playback metrics to the platform's PlaybackSession: the reporter holds only the
 * session, and each companion function takes a reporter plus one event or metrics object and hands
 * it to the matching session report call.
 */
package analytics

import android.media.metrics.NetworkEvent
import android.media.metrics.PlaybackErrorEvent
import android.media.metrics.PlaybackMetrics
import android.media.metrics.PlaybackSession
import android.media.metrics.PlaybackStateEvent
import android.media.metrics.TrackChangeEvent

/** Reports media metrics events to the platform playback session (what media3's metrics listener posts). */
class MetricsReporter(@JvmField val session: PlaybackSession) {
    companion object {
        @JvmStatic
        fun reportTrackChange(reporter: MetricsReporter, event: TrackChangeEvent) = reporter.session.reportTrackChangeEvent(event)

        @JvmStatic
        fun reportNetworkEvent(reporter: MetricsReporter, event: NetworkEvent) = reporter.session.reportNetworkEvent(event)

        @JvmStatic
        fun reportPlaybackError(reporter: MetricsReporter, event: PlaybackErrorEvent) = reporter.session.reportPlaybackErrorEvent(event)

        @JvmStatic
        fun reportPlaybackMetrics(reporter: MetricsReporter, metrics: PlaybackMetrics) = reporter.session.reportPlaybackMetrics(metrics)

        @JvmStatic
        fun reportPlaybackState(reporter: MetricsReporter, event: PlaybackStateEvent) = reporter.session.reportPlaybackStateEvent(event)
    }
}
