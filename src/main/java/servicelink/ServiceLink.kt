package servicelink

import android.content.ServiceConnection
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import servicebinding.BindingLogger

/** Owner of a bound service (other types): its handler runs the connection runnables; [service] is the bound binder. */
open class ActivityFinder(@JvmField val logger: BindingLogger, @JvmField val handler: Handler = Handler(Looper.getMainLooper())) {
    @JvmField
    var service: IBinder? = null
}

/** Stores the bound binder on the connection's owner. */
class ServiceConnectedRunnable(@JvmField val connection: ServiceConnection, @JvmField val service: IBinder) : Runnable {
    override fun run() {
        val owner = (connection as? app.connections.MultiServiceConnection)?.target as? ActivityFinder ?: return
        owner.service = service
    }
}

/** Clears the owner's binder when the service is gone; [reason] says why. */
class ServiceDisconnectedRunnable(@JvmField val connection: ServiceConnection, @JvmField val reason: Int) : Runnable {
    override fun run() {
        val owner = (connection as? app.connections.MultiServiceConnection)?.target as? ActivityFinder ?: return
        owner.service = null
    }
}
