/*
 * Adapts a single target object to many unrelated callback interfaces. Each method casts target to
 * the type it needs, so an instance only works for the methods that match what it was built with.
 * kind chooses between branches in e, invoke and onSuccess. The methods cover codec matching,
 * in-app message display, bridging a deferred to a future, building track selection lists, posting
 * gzipped JSON over HTTP, corner-size conversion, player listener dispatch and task completion
 * callbacks.
 */
package app.core3

import app.core.o0_2
import ad.m1_2
import android.graphics.RectF
import android.os.Bundle
import android.util.Log
import androidx.media3.common.Format
import androidx.media3.common.PlaybackException
import bg.g0_2
import bg.u0_2
import bg.w0_2
import cn.k0_2
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.Task
import com.google.crypto.tink.shaded.protobuf.d_2
import com.google.firebase.encoders.EncodingException
import com.google.firebase.inappmessaging.FirebaseInAppMessagingRegistrar
import com.google.firebase.inappmessaging.display.FirebaseInAppMessagingDisplayRegistrar
import com.renrivel.whitenoise.views.controls.ControlsFragment
import controls.ControlsUpdater
import f2.f0_2
import f2.m0
import app.media.z3_2
import j1.z0_2
import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.IOException
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.net.ConnectException
import java.net.HttpURLConnection
import java.net.URL
import java.net.UnknownHostException
import java.util.zip.GZIPInputStream
import java.util.zip.GZIPOutputStream
import okhttp3.EventListener
import studios.slumber.common.CommonGlobal
import studios.slumber.common.Logger
import studios.slumber.common.extensions.onTaskComplete
import studios.slumber.common.purchases.domain.PurchaseTools
import studios.slumber.common.tools.UserIdentifier

// Serves several callback interfaces at once; [kind] picks the behaviour where one interface has several uses.
class CallbackAdapter(
    val target: Any?,
    val kind: Int,
) : OnFailureListener, i2.m_2, EventListener.Factory, y.g_2, yi.b_2, de.f_2, s2.s_2, nc.m_2,
    OnCompleteListener<Any?>, OnSuccessListener<Any?>, j2.s_2, w2.l_2 {

    /**
     * The first argument is discarded, so this produces the same adapter as the primary
     * constructor.
     */
    constructor(ignored: o2.a_2, target: Any?, kind: Int) : this(target, kind)

    /**
     * Returns 1 when the codec's mime type b equals either the format's n or the alternative type
     * from s2.t_2.c, and both c(format, false) and d(format) hold. Every other case returns 0.
     */
    override fun a(obj: Any?): Int {
        val format = target as Format
        val codecInfo = obj as s2.n_2
        val mimeType = codecInfo.b
        if (!mimeType.equals(format.n) && !mimeType.equals(s2.t_2.c(format))) {
            return 0
        }
        return if (codecInfo.c(format, false) && codecInfo.d(format)) 1 else 0
    }

    override fun accept(obj: Any?) {
        val messaging = target as rf.p_2
        val event = obj as fg.m_2
        val display = messaging.c
        // When messaging.c is null the event is dropped without any display.
        if (display != null) {
            val message = event.a
            val dependencies = messaging.a
            val campaignId = event.b
            // The wrapper takes seven dependency fields, each cast to its expected type, plus the
            // message and campaign id. A field of the wrong type throws here.
            display.displayMessage(
                message,
                bg.n_2(
                    dependencies.a as bg.t_2,
                    dependencies.b as eg.a_2,
                    dependencies.c as w0_2,
                    dependencies.d as u0_2,
                    dependencies.e as fg.b_2,
                    dependencies.f as g0_2,
                    dependencies.g as o0_2,
                    message,
                    campaignId
                )
            )
        }
    }

    /**
     * When the deferred completes, the z0_2 handler (mode 1) passes the outcome to the completer.
     * The returned string is a fixed label, not the result.
     */
    override fun attachCompleter(completer: androidx.concurrent.futures.b_2): Any {
        val deferred = target as k0_2
        deferred.invokeOnCompletion(z0_2(completer, deferred, 1))
        return "Deferred.asListenableFuture"
    }

    /**
     * Adds one entry per track index from 0 until trackGroup.a, each carrying that track's support
     * value. support must have at least trackGroup.a entries or indexing throws.
     */
    override fun b(i: Int, trackGroup: f2.u0_2, support: IntArray): m1_2 {
        val parameters = target as w2.h_2
        val builder = ad.k0_2.s()
        for (index in 0 until trackGroup.a) {
            builder.b(w2.e_2(i, trackGroup, index, parameters, support[index]))
        }
        return builder.g()
    }

    // Posts the gzipped JSON batch and turns the outcome into a response
    @Throws(IOException::class)
    fun sendRequest(request: z3_2): d_2 {
        val backend = target as p8.b_2
        val url = request.d as URL
        if (Log.isLoggable(no.b_2.N("CctTransportBackend"), 4)) {
            String.format("Making request to: %s", url)
        }
        val connection = url.openConnection() as HttpURLConnection
        // The connect timeout is fixed at 30 seconds, while the read timeout comes from backend.g.
        connection.connectTimeout = 30000
        connection.readTimeout = backend.g
        connection.setDoOutput(true)
        // Redirects are not followed automatically; 301, 302 and 307 are returned to the caller
        // below.
        connection.setInstanceFollowRedirects(false)
        connection.setRequestMethod("POST")
        connection.setRequestProperty("User-Agent", "datatransport/3.3.0 android/")
        connection.setRequestProperty("Content-Encoding", "gzip")
        connection.setRequestProperty("Content-Type", "application/json")
        connection.setRequestProperty("Accept-Encoding", "gzip")
        // The API key header is sent only when request.b is non-null.
        val apiKey = request.b as String?
        if (apiKey != null) {
            connection.setRequestProperty("X-Goog-Api-Key", apiKey)
        }
        try {
            // The use blocks close the gzip and output streams, which writes the gzip trailer
            // before responseCode is read. Reading the response first would send an incomplete
            // body.
            connection.getOutputStream().use { outputStream ->
                GZIPOutputStream(outputStream).use { gzipStream ->
                    val encoder = backend.a
                    val payload = request.c as q8.m_2
                    val writer = BufferedWriter(OutputStreamWriter(gzipStream))
                    val config = encoder.a as ze.c_2
                    val jsonWriter = ze.d_2(writer, config.a, config.b, config.c, config.d)
                    jsonWriter.h(payload)
                    jsonWriter.j()
                    jsonWriter.b.flush()
                }
            }
        } catch (e: ConnectException) {
            no.b_2.I(e, "CctTransportBackend", "Couldn't open connection, returning with 500")
            return d_2(500, null, 0L)
        } catch (e: UnknownHostException) {
            no.b_2.I(e, "CctTransportBackend", "Couldn't open connection, returning with 500")
            return d_2(500, null, 0L)
        } catch (e: EncodingException) {
            no.b_2.I(e, "CctTransportBackend", "Couldn't encode request, returning with 400")
            return d_2(400, null, 0L)
        } catch (e: IOException) {
            no.b_2.I(e, "CctTransportBackend", "Couldn't encode request, returning with 400")
            return d_2(400, null, 0L)
        }
        val responseCode = connection.responseCode
        if (Log.isLoggable(no.b_2.N("CctTransportBackend"), 4)) {
            String.format("Status Code: %d", responseCode)
        }
        no.b_2.F("CctTransportBackend", "Content-Type: %s", connection.getHeaderField("Content-Type"))
        no.b_2.F("CctTransportBackend", "Content-Encoding: %s", connection.getHeaderField("Content-Encoding"))
        // Only these three codes carry the Location URL back. A 308 falls to the plain non-200
        // return below.
        if (responseCode == 302 || responseCode == 301 || responseCode == 307) {
            return d_2(responseCode, URL(connection.getHeaderField("Location")), 0L)
        }
        // Any other non-200 code, such as 204 or 503, returns the code with no redirect and 0L.
        if (responseCode != 200) {
            return d_2(responseCode, null, 0L)
        }
        return connection.getInputStream().use { inputStream ->
            val bodyStream =
                if ("gzip" == connection.getHeaderField("Content-Encoding")) {
                    GZIPInputStream(inputStream)
                } else {
                    inputStream
                }
            bodyStream.use { stream ->
                val reader = BufferedReader(InputStreamReader(stream))
                // The third field comes from the parsed body's a, whereas every early return puts
                // 0L there.
                d_2(responseCode, null, q8.u_2.a(reader).a)
            }
        }
    }

    override fun d(timeUs: Long, buffer: i2.u_2) {
        b3.b_2.d(timeUs, buffer, (target as v3.h_2).I)
    }

    override fun e(container: androidx.lifecycle.m1_2): Any? {
        when (this.kind) {
            // kind 16 builds through the in-app messaging registrar, and every other kind uses the
            // display registrar.
            16 -> return FirebaseInAppMessagingRegistrar.a(target as FirebaseInAppMessagingRegistrar, container)
            else -> return FirebaseInAppMessagingDisplayRegistrar.a(target as FirebaseInAppMessagingDisplayRegistrar, container)
        }
    }

    /**
     * The bundle and key are ignored; any result refreshes the controls from the fragment's view
     * model and the current full-access flag.
     */
    fun onFragmentResult(bundle: Bundle, key: String) {
        val controlsFragment = target as ControlsFragment
        ControlsUpdater.update(controlsFragment.viewModel, CommonGlobal.hasFullAccess, 0L, 0, 6)
    }

    override fun h(cornerSize: nc.d_2): nc.d_2 {
        val bounds = target as RectF
        // A size that is already nc.j is returned unchanged. Otherwise the absolute size is
        // divided by the shorter side of bounds. For example, 20 on a 200×100 rectangle gives 20 /
        // 100 = 0.2.
        return if (cornerSize is nc.j) {
            cornerSize
        } else {
            nc.j(cornerSize.a(bounds) / Math.min(bounds.width(), bounds.height()))
        }
    }

    override fun invoke(obj: Any?) {
        // Kinds 1 to 5 forward the target to the matching m0 listener method. Kind 4 sends the
        // player state's a.s0 as media metadata.
        when (this.kind) {
            1 -> {
                val mediaMetadata = target as f0_2
                (obj as m0).onMediaMetadataChanged(mediaMetadata)
            }
            2 -> {
                val audioAttributes = target as f2.e_2
                (obj as m0).onAudioAttributesChanged(audioAttributes)
            }
            3 -> {
                val cues = target as h2.d_2
                (obj as m0).onCues(cues)
            }
            4 -> {
                val playerState = target as n2.w_2
                (obj as m0).onMediaMetadataChanged(playerState.a.s0)
            }
            5 -> {
                val metadata = target as f2.h0_2
                (obj as m0).onMetadata(metadata)
            }
            // Kind 8 records the playback exception on the stats listener's o, replacing any
            // earlier value.
            8 -> {
                val playbackException = target as PlaybackException
                val statsListener = obj as o2.i_2
                statsListener.o = playbackException
            }
            else -> {
                // Every other kind, including 6 and 7, adds to the listener's running totals
                // rather than replacing them. For example, y = 10 with g = 3 becomes 13.
                val decoderCounters = target as n2.c_2
                val statsListener = obj as o2.i_2
                statsListener.y += decoderCounters.g
                statsListener.z += decoderCounters.e
            }
        }
    }

    /**
     * The target must be a no-argument callback; it and the task are handed to onTaskComplete.
     */
    override fun onComplete(task: Task<Any?>) {
        @Suppress("UNCHECKED_CAST")
        onTaskComplete(target as Function0<Unit>, task)
    }

    override fun onFailure(exception: Exception) {
        val onboardingStepFragment = target as OnboardingStepFragment
        exception.message
        // The failure is logged under the fragment's tag before the fragment is told sign-in
        // failed.
        Logger.logError(exception, onboardingStepFragment.tag, null, emptyList())
        onboardingStepFragment.onSignInFailed()
    }

    override fun onSuccess(obj: Any?) {
        // Kinds 20 to 22 route to purchase and user-id handlers. Any other kind uses the id
        // fallback, which expects an n4.f_2 target just like kind 21.
        when (kind) {
            20 -> {
                PurchaseTools.onQuerySuccess(target as ai.b_2, obj)
            }
            21 -> {
                UserIdentifier.onIdResult(target as n4.f_2, obj)
            }
            22 -> {
                UserIdentifier.onStoredResult(target as lf.o_2, obj)
            }
            else -> {
                UserIdentifier.onIdResultFallback(target as n4.f_2, obj)
            }
        }
    }
}
