/*
 * Mutable iterator over the NavDestination values in the owner's IdentityList, read by position.
 * Removal detaches the destination from its parent and overwrites its slot with the DELETED
 * marker. It then flags the list as holding garbage instead of shifting later values. Each remove
 * must follow a next call.
 */
package app.sleep.ui

import destinations.NavDestination
import sparse.EmptyMarker
import sparse.IdentityList
import state.StateHolder

class MutableEntryIterator(
    @JvmField val owner: StateHolder
) : MutableIterator<NavDestination> {

    @JvmField
    var index: Int = -1

    @JvmField
    var canRemove: Boolean = false

    override fun hasNext(): Boolean {
        return index + 1 < (owner.items as IdentityList).size()
    }

    override fun next(): NavDestination {
        if (hasNext()) {
            canRemove = true
            return (owner.items as IdentityList).valueAt(++index) as NavDestination
        }
        throw NoSuchElementException()
    }

    override fun remove() {
        if (canRemove) {
            val items = owner.items as IdentityList
            (items.valueAt(index) as NavDestination).parent = null
            val idx = index
            val values = items.values
            val current = values[idx]
            val marker = EmptyMarker.DELETED
            // mark the slot as removed instead of shifting the values
            if (current !== marker) {
                values[idx] = marker
                items.hasGarbage = true
            }
            index = idx - 1
            canRemove = false
        } else {
            throw IllegalStateException("You must call next() before you can remove an element")
        }
    }
}
