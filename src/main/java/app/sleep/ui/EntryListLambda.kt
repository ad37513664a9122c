/*
 * Callback run per fragment entry that sets the shared changed ref and navigates the owner to the
 * entry's destination. It also passes the entries reached since the previous call. Because
 * startIndex is shared across calls, successive entries take consecutive slices of list.
 */
package app.sleep.ui

import android.os.Bundle
import destinations.FragmentEntry
import kotlin.jvm.internal.Ref

class EntryListLambda(
    @JvmField val changed: Ref.BooleanRef,
    @JvmField val list: ArrayList<FragmentEntry>,
    @JvmField val startIndex: Ref.IntRef,
    @JvmField val owner: ScreenSession,
    @JvmField val bundle: Bundle?
) : (Any?) -> Any? {

    override fun invoke(arg: Any?): Any? {
        val entry = arg as FragmentEntry
        changed.element = true
        val index = list.indexOf(entry)
        // Example: with startIndex 0 and the entry at index 2, previous is the sublist [0, 3) and
        // startIndex moves to 3. An entry missing from list gives an empty list and leaves
        // startIndex as it is. Entries must come at or after startIndex, otherwise subList throws.
        val previous = if (index != -1) {
            val start = startIndex.element
            val end = index + 1
            val sub = list.subList(start, end)
            startIndex.element = end
            sub
        } else {
            emptyList<FragmentEntry>()
        }
        val destination = entry.destination
        owner.navigate(destination, bundle, entry, previous)
        return Unit
    }
}
