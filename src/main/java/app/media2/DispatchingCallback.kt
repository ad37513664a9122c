package app.media2

import android.content.pm.PackageInfo
import android.content.pm.SigningInfo
import android.graphics.Bitmap
import android.graphics.Insets
import android.media.AudioProfile
import android.os.Handler
import android.os.PowerManager
import android.os.SystemClock
import androidx.lifecycle.m1_2
import audio.AudioRenderer
import audio.AudioSink
import audio.DispatchTask
import audio.SinkCallback
import audio.TrackConfig
import audio.TrackHandle
import audio.TrackReleaseInfo
import callbacks.Callback
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.firebase.sessions.FirebaseSessionsRegistrar
import components.ComponentFactory
import id3.FramePredicate
import `j$`.time.Duration
import `j$`.time.TimeConversions
import `j$`.util.stream.IntStream
import `j$`.util.stream.`IntStream$VivifiedWrapper`
import java.nio.charset.Charset
import rendering.BaseRenderer
import reports.CrashReport
import serialization.ReportJson
import sessions.EventType
import sessions.SessionConfig
import sessions.SessionEvent
import sessions.SessionEvents
import studios.slumber.common.extensions.logError
import transport.ScheduleCallback
import transport.Transformer
import util.ListenerEvent
import util.MediaUtil
import kotlin.text.Charsets

// The mode selects which of the callbacks this instance acts as.
class DispatchingCallback(val mode: Int) : ListenerEvent, FramePredicate, Transformer, ComponentFactory, Callback,
    ScheduleCallback, OnSuccessListener<Any?>, OnFailureListener {

    companion object {
        @JvmStatic
        fun bottomInset(insets: Insets): Int {
            return insets.bottom
        }

        @JvmStatic
        fun signingInfo(info: PackageInfo): SigningInfo? {
            return info.signingInfo
        }

        @JvmStatic
        fun hardwareConfig(): Bitmap.Config {
            return Bitmap.Config.HARDWARE
        }

        @JvmStatic
        fun toAudioProfile(value: Any?): AudioProfile? {
            return value as AudioProfile?
        }

        @JvmStatic
        fun batteryDischargePrediction(manager: PowerManager): Duration? {
            return TimeConversions.convert(manager.batteryDischargePrediction)
        }

        @JvmStatic
        fun codePoints(sequence: CharSequence): IntStream? {
            return `IntStream$VivifiedWrapper`.convert(sequence.codePoints())
        }

        @JvmStatic
        fun rgbaF16Config(): Bitmap.Config {
            return Bitmap.Config.RGBA_F16
        }

        @JvmStatic
        fun chars(sequence: CharSequence): IntStream? {
            return `IntStream$VivifiedWrapper`.convert(sequence.chars())
        }
    }

    override fun evaluate(id: Int, major: Int, minor: Int, flags: Int, size: Int): Boolean {
        return false
    }

    override fun apply(value: Any?): Any? {
        when (mode) {
            9 -> {
                val event = value as SessionEvent
                val encoded = SessionEvents.SESSION_EVENT_ENCODER.encode(event)
                val eventType = EventType.SESSION_START
                val bytes = encoded.toByteArray(Charsets.UTF_8)
                return bytes
            }
            else -> {
                val report = value as CrashReport
                return ReportJson.ENCODER.encode(report).toByteArray(Charset.forName("UTF-8"))
            }
        }
    }

    override fun onSchedule(e: Exception?) {}

    override fun create(container: m1_2): Any? {
        return when (mode) {
            11 -> FirebaseSessionsRegistrar.b(container)
            else -> FirebaseSessionsRegistrar.a(container)
        }
    }

    override fun invoke(value: Any?) {
        when (mode) {
            2 -> {
                val handle = value as TrackHandle
                val sink = handle.sink
                if (handle == sink.currentTrack && sink.listener != null) {
                    val configuration = sink.configuration
                    val frameSize = configuration.frameSize
                    val durationUs: Long
                    if (frameSize != -1) {
                        val frames = ((configuration.trackConfig as TrackConfig).bufferSize / frameSize).toLong()
                        val outputTrack = sink.outputTrack
                        durationUs = MediaUtil.framesToDurationUs(outputTrack.audioTrack.sampleRate, frames)
                    } else {
                        durationUs = -9223372036854775807L
                    }
                    val elapsedSinceFeedMs = SystemClock.elapsedRealtime() - sink.lastFeedTime
                    val listener = sink.listener
                    val bufferSize = (sink.configuration.trackConfig as TrackConfig).bufferSize
                    val durationMs = MediaUtil.usToMs(durationUs)
                    val dispatcher = (listener.renderer as AudioRenderer).eventDispatcher
                    val handler: Handler? = dispatcher.handler
                    if (handler != null) {
                        handler.post(DispatchTask(dispatcher, bufferSize, durationMs, elapsedSinceFeedMs))
                    }
                }
                return
            }
            3 -> {
                val handle = value as TrackHandle
                AudioSink.pendingReleaseCount.getAndDecrement()
                val listener = handle.sink.listener
                if (listener != null) {
                    val trackId = handle.params.id
                    val releaseInfo = TrackReleaseInfo()
                    val dispatcher = (listener.renderer as AudioRenderer).eventDispatcher
                    val handler: Handler? = dispatcher.handler
                    if (handler != null) {
                        handler.post(DispatchTask(dispatcher, releaseInfo, 3))
                    }
                }
                return
            }
            4 -> {
                val handle = value as TrackHandle
                val sink = handle.sink
                if (handle == sink.currentTrack) {
                    val listener = sink.listener
                    if (listener != null && sink.offloadEnabled) {
                        val wakeupListener = (listener.renderer as AudioRenderer).wakeupListener
                        if (wakeupListener != null) {
                            wakeupListener.onWakeup()
                        }
                    }
                }
                return
            }
            5 -> {
                val handle = value as TrackHandle
                val sink = handle.sink
                if (handle == sink.currentTrack) {
                    sink.isStopped = true
                }
                return
            }
            else -> {
                val listener = (value as SinkCallback).sink.listener
                if (listener != null) {
                    val renderer: BaseRenderer = listener.renderer as AudioRenderer
                    val rendererListener = synchronized(renderer.lock) {
                        renderer.rendererListener
                    }
                    if (rendererListener != null) {
                        rendererListener.invalidate()
                    }
                }
                return
            }
        }
    }

    override fun onFailure(e: Exception) {
        logError(e)
    }

    override fun onSuccess(result: Any?) {
        val text = result as String?
    }

    constructor(config: SessionConfig) : this(9)
}
