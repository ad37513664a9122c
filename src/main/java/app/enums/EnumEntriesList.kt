package app.enums

import java.io.Serializable
import kotlin.collections.r_2

/**
 * Array-backed implementation of [EnumEntries].
 */
@Suppress("unused")
class EnumEntriesList<E : Enum<E>>(private val entries: Array<E>) : AbstractList<E>(), EnumEntries<E>, Serializable {
    override val size: Int
        get() = entries.size

    override fun contains(element: E): Boolean {
        // Membership needs identity (===) with the entry at the element's ordinal, not equals, so
        // no scan is needed.
        return r_2.w(element.ordinal, entries) === element
    }

    override fun get(index: Int): E {
        AbstractList.b(index, entries.size)
        return entries[index]
    }

    /**
     * Returns the ordinal of the enum constant, or -1 if it is not one of the entries.
     */
    override fun indexOf(element: E): Int {
        // Each constant occurs once, so lastIndexOf can reuse this.
        return element.ordinal.takeIf { r_2.w(it, entries) === element } ?: -1
    }

    /**
     * Returns the ordinal of the enum constant, or -1 if it is not one of the entries.
     */
    override fun lastIndexOf(element: E): Int = indexOf(element)

}
