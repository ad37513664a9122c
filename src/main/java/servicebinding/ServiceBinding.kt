package servicebinding

import android.content.ServiceConnection
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.util.Log

/** Logs a service binding's connection events. */
class BindingLogger(@JvmField val tag: String) {
    fun log(format: String, vararg args: Any?) {
        Log.i(tag, String.format(format, *args))
    }
}

/** Owner of a bound service (type 2): its handler runs the connection tasks; [service] is the bound binder. */
open class DefaultWindow(@JvmField val logger: BindingLogger, @JvmField val handler: Handler = Handler(Looper.getMainLooper())) {
    @JvmField
    var service: IBinder? = null

    @JvmField
    var connection: ServiceConnection? = null
}

/** Clears the owner's binder when the service is gone; [reason] says why. */
class ServiceDisconnectedTask(@JvmField val connection: ServiceConnection, @JvmField val reason: Int) : Runnable {
    override fun run() {
        val owner = (connection as? app.connections.MultiServiceConnection)?.target as? DefaultWindow ?: return
        owner.service = null
    }
}
