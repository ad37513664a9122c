/*
 * Adapts network constraints to the constraint-controller interface. Tracking returns a channel
 * flow whose producer is built from the constraints and this controller, and a work spec counts as
 * network-constrained when it has a network request or a network type other than NOT_REQUIRED.
 */
package work.constraints

import android.net.ConnectivityManager
import app.flows.NetworkConstraintFlow
import app.messaging.support.Constraints
import app.messaging.support.NetworkType
import app.records.RecordSource
import app.sessions.ConstraintController
import kotlinx.coroutines.flow.channelFlow

class NetworkConstraintController(val connectivityManager: ConnectivityManager) :
  ConstraintController<Constraints> {


  /**
   * channelFlow is cold, so each collection of the returned flow runs the producer anew.
   */
  override fun track(constraints: Constraints) =
    channelFlow<ConstraintState>(
      NetworkConstraintFlow(
        constraints,
        this,
        null,
        11
      )
    )

  override fun hasConstraint(workSpec: RecordSource): Boolean {
    // Either condition alone is enough, so a spec with a request but type NOT_REQUIRED still
    // counts.
    return workSpec.constraints.requiredNetworkRequest != null ||
      workSpec.constraints.requiredNetworkType != NetworkType.NOT_REQUIRED
  }

  /**
   * Throws an [IllegalStateException] when the work spec has a network constraint,
   * otherwise returns false.
   */
  override fun isCurrentlyConstrained2(workSpec: RecordSource): Boolean {
    if(hasConstraint(workSpec)) {
        throw IllegalStateException(
          "isCurrentlyConstrained() must never be called onNetworkRequest" +
              "ConstraintController. isCurrentlyConstrained() is called only on older platforms where " +
              "NetworkRequest isn't supported"
        )
    }

    return false
  }
}
