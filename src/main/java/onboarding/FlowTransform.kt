@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package onboarding

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.internal.SafeCollector
import kotlin.coroutines.coroutineContext

/**
 * Dispatches on kind. With 0, 2 and 3, source is a Flow; with 1 it is a suspend builder block;
 * with any other value it is an Array of flows. A source of the wrong type fails with
 * ClassCastException only when collected.
 */
class FlowTransform(
    val source: Any,
    val kind: Int
) : Flow<Any?> {

    /**
     * Builder-block form, which always uses kind 1.
     */
    constructor(block: suspend FlowCollector<Any?>.() -> Unit) : this(block, 1)

    @Suppress("UNCHECKED_CAST")
    override suspend fun collect(collector: FlowCollector<Any?>) {
        when (kind) {
            0 -> (source as Flow<Any?>).collect(FilteringCollector(collector, 0))
            1 -> {
                // Runs the builder block through a collector bound to the caller's context
                val scopedCollector = SafeCollector(collector, coroutineContext)
                try {
                    val block = source as suspend FlowCollector<Any?>.() -> Unit
                    block(scopedCollector)
                } finally {
                    // Runs in finally so the collector is released even when the block throws or
                    // is cancelled.
                    scopedCollector.releaseIntercepted()
                }
            }
            2 -> (source as Flow<Any?>).collect(FilteringCollector(collector, 3))
            3 -> (source as Flow<Any?>).collect(FilteringCollector(collector, 4))
            // The combine-array kind (kotlinx-coroutines' internal combineInternal with a transform
            // no served package holds) is left out; nothing builds it.
            else -> throw UnsupportedOperationException("FlowTransform kind $kind")
        }
    }
}
