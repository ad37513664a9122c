package app.connections

import android.os.IBinder
import android.util.Log

/** Logging of the billing client's test connections. */
object BillingLog {
    @JvmStatic
    fun zzn(tag: String, message: String) {
        Log.v(tag, message)
    }

    @JvmStatic
    fun zzo(tag: String, message: String) {
        Log.w(tag, message)
    }
}

/** Wraps the binder of the billing override service. */
class BillingServiceStub(@JvmField val binder: IBinder) {
    companion object {
        @JvmStatic
        fun zzb(binder: IBinder): BillingServiceStub = BillingServiceStub(binder)
    }
}

/** Billing client side of the override-service connection (type 0). */
open class BillingServiceClient {
    @JvmField
    var service: BillingServiceStub? = null

    /** 0 disconnected, 2 connected. */
    @JvmField
    var connectionState: Int = 0

    @JvmField
    val reportedEvents: MutableList<Int> = ArrayList()

    open fun reportEvent(code: Int) {
        reportedEvents.add(code)
    }
}
