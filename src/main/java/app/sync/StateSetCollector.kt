/*
 * Flow collector that stores each emitted session into the given reference, replacing the previous
 * value.
 */
package app.sync

import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.flow.FlowCollector

class StateSetCollector(private val target: AtomicReference<SessionHolder?>) : FlowCollector<SessionHolder> {
    override suspend fun emit(value: SessionHolder) {
        target.set(value)
    }
}
