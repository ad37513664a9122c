/*
 * A Runnable that, when run, records a service binding on the owner of a MultiServiceConnection.
 */
package connectiontasks

import android.content.ServiceConnection
import android.os.IBinder
import servicebinding.DefaultWindow

/** Stores the bound binder on the connection's owner. */
class ServiceConnectedTask(@JvmField val connection: ServiceConnection, @JvmField val service: IBinder) : Runnable {
    override fun run() {
        // If the connection is not a MultiServiceConnection, or its target is not a DefaultWindow,
        // run returns without changing anything.
        val owner = (connection as? app.connections.MultiServiceConnection)?.target as? DefaultWindow ?: return
        owner.service = service
        owner.connection = connection
    }
}
