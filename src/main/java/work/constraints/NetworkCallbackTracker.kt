/*
 * Shares one default-network callback among many listeners, each keyed by its function and paired
 * with the network request it needs. The callback is registered with the system when the first
 * listener is added. Each state change then recomputes every listener's result, which is met only
 * when the network is not blocked and the latest capabilities can satisfy its request. One lock
 * guards all fields. Results are computed under it and delivered outside it, except on loss, where
 * listeners are invoked while it is held.
 */
package work.constraints

import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import app.messaging.support.Logger2
import app.sessions.UnregisterCallback

object NetworkCallbackTracker : ConnectivityManager.NetworkCallback() {
  val lock = Any()
  /**
   * Keys are the listener functions, so registering the same function again replaces its request
   * instead of adding a second entry.
   */
  val listeners = mutableMapOf<(ConstraintState) -> Unit, NetworkRequest>()
  var currentCapabilities: NetworkCapabilities? = null
  /**
   * This stays null until the first blocked-status callback, and no listener is notified before
   * then.
   */
  var isBlocked: Boolean? = null
  var hasCapabilities: Boolean = false

  fun register(
    connManager: ConnectivityManager,
    networkRequest: NetworkRequest,
    onConstraintState: (ConstraintState) -> Unit
  ): UnregisterCallback {
    synchronized(lock) {
      // Checked before inserting, this is true only for the first listener, so the system callback
      // is registered once while the map is non-empty.
      val isTracking = listeners.isEmpty()
      // Subscriber we want to receive updates about
      listeners[onConstraintState] = networkRequest
      if (isTracking) {
        Logger2.get()
        connManager.registerDefaultNetworkCallback(this)
      } else if (hasCapabilities && isBlocked != null) {
        Logger2.get()
        val capabilities = currentCapabilities
        val blocked = isBlocked == true
        // For example, an unblocked network whose capabilities satisfy the request gives
        // ConstraintsMet; a blocked network, or a request the capabilities cannot satisfy, gives
        // ConstraintsNotMet.
        val state = if (!blocked && networkRequest.canBeSatisfiedBy(capabilities)) {
          ConstraintsMet
        } else {
          ConstraintsNotMet(7)
        }

        onConstraintState.invoke(state)
      }
    }

    return UnregisterCallback(15, onConstraintState, connManager)
  }

  fun notifyListeners() {
    // Extract this to a list and invoke the subscribers outside a synchronized block
    val tasks = ArrayList<Pair<(ConstraintState) -> Unit, ConstraintState>>()
    synchronized(lock) {
      // Nothing is sent until capabilities and blocked status have each been reported at least
      // once.
      if (!hasCapabilities || isBlocked == null) {
        Logger2.get()
        return
      }

      listeners.forEach { (listener, networkRequest) ->
        val capabilities = currentCapabilities
        val blocked = isBlocked == true
        val state = if (!blocked && networkRequest.canBeSatisfiedBy(capabilities)) {
          ConstraintsMet
        } else {
          ConstraintsNotMet(7)
        }
        tasks += listener.to(state)
      }
    }
    tasks.forEach { it.first.invoke(it.second) }
  }

  override fun onBlockedStatusChanged(network: Network, blocked: Boolean) {
    Logger2.get()
    synchronized(lock) {
      // A repeated report of the same status returns early, so listeners are not notified twice.
      if (isBlocked == blocked) {
        return
      }
      isBlocked = blocked
    }
    notifyListeners()
  }

  override fun onCapabilitiesChanged(
    network: Network,
    networkCapabilities: NetworkCapabilities
  ) {
    Logger2.get()
    synchronized(lock) {
      // Every capability change replaces the stored capabilities and notifies all listeners, even
      // if nothing relevant changed.
      this.currentCapabilities = networkCapabilities
      this.hasCapabilities = true
    }
    notifyListeners()
  }

  override fun onLost(network: Network) {
    Logger2.get()
    synchronized(lock) {
      // Only the capabilities are cleared, and hasCapabilities and isBlocked keep their values;
      // unlike in notifyListeners, listeners run while the lock is held.
      this.currentCapabilities = null
      listeners.keys.forEach { listener ->
        listener.invoke(ConstraintsNotMet(7))
      }
    }
  }
}
