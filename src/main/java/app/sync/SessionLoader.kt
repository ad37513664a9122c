/*
 * Reads the repository's DataStore in one of two ways: variant 0 copies every emission into the
 * shared cache and suspends while the flow runs, and any other variant returns only the first
 * stored value.
 */
package app.sync

import kotlinx.coroutines.flow.first

class SessionLoader(variant: Int, owner: SessionConfigRepository) {
    suspend fun load(): Any {
        when (variant) {
            0 -> {
                owner.sessionConfigsDataStore.data.collect(StateSetCollector(owner.cachedSession))
                return Unit
            }
            else -> return owner.sessionConfigsDataStore.data.first()
        }
    }

    private val variant = variant
    private val owner = owner
}
