package app.pipeline

import com.google.firebase.components.ComponentContainer
import com.google.firebase.components.Lazy
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.messaging.ProtoEncoderDoNotUse
import java.io.OutputStream
import java.net.URL
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService

/** The shared background (a), blocking (b) and lite (c) executors, created on first use. */
object ExecutorLazies {
    @JvmField
    val a: Lazy<ScheduledExecutorService> = Lazy { Executors.newScheduledThreadPool(4) }

    @JvmField
    val b: Lazy<ScheduledExecutorService> = Lazy { Executors.newScheduledThreadPool(2) }

    @JvmField
    val c: Lazy<ScheduledExecutorService> = Lazy { Executors.newSingleThreadScheduledExecutor() }
}

/** Builds the Firestore component (the Firestore replacement's shared instance). */
object FirestoreComponents {
    @JvmStatic
    fun a(container: ComponentContainer): Any = FirebaseFirestore.getInstance()
}

/** Encodes Firebase Messaging client events as protobuf. */
class MessagingEncoder private constructor() {
    fun encode(payload: Any, out: OutputStream) {
        ProtoEncoderDoNotUse.encode(payload, out)
    }

    companion object {
        @JvmField
        val a = MessagingEncoder()
    }
}

/** Test hook that makes chosen purchases-server requests fail with a server error. */
interface ServerErrorStrategy {
    val serverErrorURL: String

    fun shouldForceServerError(url: URL, endpoint: RequestEndpoint): Boolean

    fun fakeResponseWithoutPerformingRequest(url: URL, endpoint: RequestEndpoint): RequestResult?

    companion object Companion {
        /** Fails every request. */
        @JvmStatic
        fun a(url: URL, endpoint: RequestEndpoint): Boolean = true

        /** Fails every request except posting receipts. */
        @JvmStatic
        fun b(url: URL, endpoint: RequestEndpoint): Boolean = endpoint.path != RequestEndpoint.POST_RECEIPT

        /** Fails nothing. */
        @JvmStatic
        fun c(url: URL, endpoint: RequestEndpoint): Boolean = false
    }
}

/** Defaults of [ServerErrorStrategy]. */
object ServerErrorDefaults {
    /** The placeholder address failed requests are sent to. */
    @JvmStatic
    fun b(strategy: ServerErrorStrategy): String = "https://server-error.example/"

    /** No fake response: the request is performed. */
    @JvmStatic
    fun a(strategy: ServerErrorStrategy, url: URL, endpoint: RequestEndpoint): RequestResult? = null
}

/** Keeps the last purchases update a purchases listener received. */
object PurchasesUpdates {
    @JvmStatic
    var lastResult: Any? = null

    @JvmStatic
    var lastPurchases: List<*>? = null

    @JvmStatic
    fun a(result: Any?, purchases: List<*>) {
        lastResult = result
        lastPurchases = purchases
    }
}

/** A purchases-server endpoint, by its path. */
class RequestEndpoint(@JvmField val path: String) {
    companion object {
        const val POST_RECEIPT = "/receipts"
    }
}

/** A purchases-server response: HTTP code and body. */
class RequestResult(@JvmField val responseCode: Int, @JvmField val payload: String)
