/*
 * Dispatches one of many unrelated small jobs chosen by kind, casting target and payload to the
 * types that job expects. A kind paired with objects of the wrong type fails with
 * ClassCastException when run. Several jobs run a wrapped runnable and then release a semaphore or
 * advance a queue in finally, so a throwing task cannot leave its executor stuck. Others forward
 * media metrics, audio routing changes, decoder stats and video sizes to their listeners. Any kind
 * not listed, including 29 and negative values, falls to the video-size event branch.
 */
package app.task.dispatch

import player.ListenerEvent
import analytics.MetricsReporter
import android.app.job.JobParameters
import android.content.Context
import android.media.AudioDeviceInfo
import android.media.AudioRouting
import android.media.metrics.NetworkEvent
import android.media.metrics.PlaybackErrorEvent
import android.media.metrics.PlaybackMetrics
import android.media.metrics.PlaybackStateEvent
import android.media.metrics.TrackChangeEvent
import android.util.Log
import android.widget.Toast
import androidx.fragment.app.strictmode.Violation
import audio.AudioCapabilityResolver
import audio.AudioOutput
import audio.AudioSinkListener
import audio.RoutingMonitor
import checks.Checks
import codec.CodecFlushTask
import codec.CodecRenderer
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService
import com.google.android.gms.tasks.TaskCompletionSource
import com.renrivel.whitenoise.downloader.DownloadWorker
import common.PlaybackAttributes
import common.VideoDimensions
import coroutines.Relay
import executors.LimitedExecutor
import executors.SemaphoreGate
import executors.TaskGate
import executors.ThrottledExecutor
import extractor.SeekMapping
import handlers.AudioRouteHandler
import handlers.ThrowingTask
import logging.LogUtil
import platform.MediaUtil
import platform.ValueConsumer
import player.CounterSet
import player.DecoderStats
import player.VideoSizeEvent
import reporting.ReportSender
import rpc.CallStatus
import rpc.FormatMerger
import scheduling.DeliveryPriority
import source.PeriodId
import source.SampleSource
import states.StateCodes
import tasks.SerialQueue
import uploads.UploadContext
import uploads.UploadRuntime
import video.VideoRendererHost
import video.VideoSizeListener
import work.WorkProcessor
import work.WorkToken
import workflow.WorkLauncher
import workspec.WorkRecord
import java.util.Date
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Semaphore

/**
 * Runs one of several small actions, picked by [kind], on [target] with [payload].
 */
class ActionRunnable(
    val kind: Int,
    val target: Any,
    val payload: Any,
) : Runnable {

    @Suppress("CyclomaticComplexMethod")
    override fun run() {
        when (kind) {
            0 -> {
                // The stream is closed with the Error state even when the status is OK; only the
                // log level differs, 1 for OK and 2 otherwise. checkState fails first if the
                // stream was never started.
                val host = target as StreamHost
                val status = payload as CallStatus
                val stream = host.d as ManagedStream
                if (status.isOk()) {
                    LogUtil.log(1, stream.javaClass.simpleName, "(%x) Stream closed.", System.identityHashCode(stream))
                } else {
                    LogUtil.log(
                        2,
                        stream.javaClass.simpleName,
                        "(%x) Stream closed with status: %s.",
                        System.identityHashCode(stream),
                        status
                    )
                }
                Checks.checkState(stream.isStarted(), "Can't handle server close on non-started stream!")
                stream.close(StreamState.Error, status)
            }

            1 -> {
                val handler = target as AudioRouteHandler
                val reachability = payload as NetworkReachability
                val tracker = handler.onlineTracker as OnlineStateTracker
                // Streams restart only when the handler is active and the change is new: REACHABLE
                // while the tracker already matches state 2, or UNREACHABLE while it matches state
                // 3, is skipped, and any other reachability value restarts.
                if ((reachability != NetworkReachability.REACHABLE || !StateCodes.matches(tracker.state, 2)) &&
                    (reachability != NetworkReachability.UNREACHABLE || !StateCodes.matches(tracker.state, 3)) &&
                    handler.active
                ) {
                    LogUtil.log(1, "RemoteStore", "Restarting streams for network reachability change.")
                    handler.restartStreams()
                }
            }

            // Kinds 2 to 6 each forward one media metrics event to the matching MetricsReporter
            // helper.
            2 -> MetricsReporter.reportTrackChange(target as MetricsReporter, payload as TrackChangeEvent)
            3 -> MetricsReporter.reportNetworkEvent(target as MetricsReporter, payload as NetworkEvent)
            4 -> MetricsReporter.reportPlaybackError(target as MetricsReporter, payload as PlaybackErrorEvent)
            5 -> MetricsReporter.reportPlaybackMetrics(target as MetricsReporter, payload as PlaybackMetrics)
            6 -> MetricsReporter.reportPlaybackState(target as MetricsReporter, payload as PlaybackStateEvent)
            7 -> {
                val taskCompletionSource = target as TaskCompletionSource<Any?>
                val task = payload as ThrowingTask
                // On success the source completes with null; on failure it receives the exception,
                // which is also rethrown wrapped in RuntimeException so the running thread sees it
                // too.
                try {
                    task.call()
                    taskCompletionSource.setResult(null)
                } catch (e: Exception) {
                    taskCompletionSource.setException(e)
                    throw RuntimeException(e)
                }
            }

            8 -> {
                val runnable = target as Runnable
                val gate = payload as TaskGate
                // The gate's semaphore is released in finally, so a throwing runnable still frees
                // its permit; a TaskGate that is not a SemaphoreGate throws ClassCastException
                // there.
                try {
                    runnable.run()
                } finally {
                    (gate as SemaphoreGate).semaphore.release()
                }
            }

            9 -> {
                val executor = target as ThrottledExecutor
                val runnable = payload as PendingTask
                // The timestamp, in epoch milliseconds, is taken before the task runs, so it marks
                // the start and is set even if the task throws.
                executor.lastRunTime = Date().time
                runnable.run()
            }

            10 -> {
                val executor = target as LimitedExecutor
                val runnable = payload as Runnable
                // Same permit rule as kind 8, using the semaphore held by the executor.
                try {
                    runnable.run()
                } finally {
                    (executor.permits as Semaphore).release()
                }
            }

            11 -> {
                val listener = target as AudioSinkListener
                // The empty block acquires and then releases the CounterSet's monitor, so this
                // waits for any thread holding that lock before it dispatches.
                synchronized(payload as CounterSet) {}
                val bridge = listener.bridge
                val tag = MediaUtil.tag
                val dispatcher = bridge.player.analytics
                // Sends event id 1013 with ListenerEvent(3), timed against the period currently
                // being read.
                dispatcher.dispatchEvent(
                    dispatcher.createEventTime(dispatcher.periodQueue.readingPeriod as PeriodId),
                    1013,
                    ListenerEvent(3)
                )
            }

            12 -> {
                val listener = target as AudioSinkListener
                val stats = payload as DecoderStats
                val bridge = listener.bridge
                val tag = MediaUtil.tag
                // Kinds 12 and 28 merge incoming decoder stats into the player's audio totals and
                // video totals respectively.
                FormatMerger.merge(bridge.player.audioDecoderStats, stats)
            }

            13 -> RoutingMonitor.handleRoutingChanged(target as RoutingMonitor, payload as AudioRouting)

            14 -> {
                val monitor = target as RoutingMonitor
                val device = payload as AudioDeviceInfo
                // Nothing happens without a routing listener, a route handler or a change of
                // device; the new device is stored before capabilities are recomputed from it and
                // the handler's context and audio attributes.
                if (monitor.routingListener != null) {
                    val handler = (monitor.owner.output as AudioOutput).routeHandler
                    if (handler != null && device != handler.routedDevice) {
                        handler.routedDevice = device
                        handler.onCapabilitiesChanged(
                            AudioCapabilityResolver.resolve(
                                handler.context as Context,
                                handler.audioAttributes as PlaybackAttributes,
                                device
                            )
                        )
                    }
                }
            }

            15 -> {
                val message = payload as String
                Toast.makeText(
                    (target as DownloadWorker).appContext,
                    message,
                    Toast.LENGTH_LONG
                ).show()
            }

            16 -> {
                val sender = target as ReportSender
                val latch = payload as CountDownLatch
                try {
                    val holder = sender.transportHolder
                    val priority = DeliveryPriority.HIGHEST
                    // Uploads once at HIGHEST priority; any Exception is swallowed, so the latch
                    // is counted down and a waiting thread is released whether or not the upload
                    // worked.
                    val uploadContext = (holder.b as UploadContext).withPriority(priority)
                    UploadRuntime.getInstance().uploader.upload(uploadContext, 1)
                } catch (e: Exception) {
                }
                latch.countDown()
            }

            17 -> finishAndRun()
            18 -> {
                val renderer = target as CodecRenderer
                val merger = payload as FormatMerger
                renderer.pendingResult.set(renderer.evaluate(merger, renderer.decoderInfo, 0))
            }

            19 -> (target as ValueConsumer<Any?>).accept(payload)
            20 -> (target as SampleSource).onSeekMapReady(payload as SeekMapping)
            21 -> {
                val string = target as String
                val violation = payload as Violation
                // The violation is logged together with the string and then thrown, so this branch
                // always ends in an exception.
                Log.e("FragmentStrictMode", "Policy violation with PENALTY_DEATH in $string", violation)
                throw violation
            }

            22 -> notifyListeners()
            23 -> {
                val runnable = target as Runnable
                val queue = payload as SerialQueue
                // scheduleNext runs in finally, so the queue moves on even when the runnable
                // throws.
                try {
                    runnable.run()
                } finally {
                    queue.scheduleNext()
                }
            }

            24 -> {
                val launcher = target as WorkLauncher
                val token = payload as WorkToken
                (launcher.runner as Relay).post(token, 3)
            }

            25 -> {
                val jobService = target as JobInfoSchedulerService
                val jobParameters = payload as JobParameters
                // Passing false tells JobScheduler the job is finished and should not be
                // rescheduled.
                jobService.jobFinished(jobParameters, false)
            }

            26 -> {
                val relay = target as Relay
                val size = payload as VideoDimensions
                (relay.delegate as VideoRendererHost).videoListener.onVideoSizeChanged(size)
            }

            27 -> (target as VideoSizeListener).onVideoSizeChanged(payload as VideoDimensions)
            28 -> {
                val listener = target as AudioSinkListener
                val stats = payload as DecoderStats
                val bridge = listener.bridge
                val tag = MediaUtil.tag
                FormatMerger.merge(bridge.player.videoDecoderStats, stats)
            }

            else -> {
                // Sends listener event 25 carrying the new video size.
                val listener = target as AudioSinkListener
                val size = payload as VideoDimensions
                val bridge = listener.bridge
                val tag = MediaUtil.tag
                bridge.player.listeners.sendEvent(
                    25,
                    VideoSizeEvent(size)
                )
            }
        }
    }

    /**
     * Flushes the codec outside the lock, then clears the callback's pending state and runs the
     * nested ActionRunnable while still holding callback.lock, so next runs under the same lock as
     * the clearing.
     */
    private fun finishAndRun() {
        val task = target as CodecFlushTask
        val next = payload as ActionRunnable
        task.codec.flush()
        val callback = task.callback
        synchronized(callback.lock) {
            callback.clearPending()
            next.run()
        }
    }

    /**
     * Calls onExecuted(record, false) on each registered listener while holding processor.lock, so
     * code that also takes that lock cannot change the list mid-loop.
     */
    private fun notifyListeners() {
        val processor = target as WorkProcessor
        val record = payload as WorkRecord
        synchronized(processor.lock) {
            for (listener in processor.listeners) {
                listener.onExecuted(record, false)
            }
        }
    }
}
