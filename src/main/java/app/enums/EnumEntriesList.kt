package app.enums

import java.io.Serializable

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
        return entries.getOrNull(element.ordinal) === element
    }

    override fun get(index: Int): E {
        if (index < 0 || index >= entries.size) throw IndexOutOfBoundsException("index: $index, size: ${entries.size}")
        return entries[index]
    }

    /**
     * Returns the ordinal of the enum constant, or -1 if it is not one of the entries.
     */
    override fun indexOf(element: E): Int {
        // Each constant occurs once, so lastIndexOf can reuse this.
        return element.ordinal.takeIf { entries.getOrNull(it) === element } ?: -1
    }

    /**
     * Returns the ordinal of the enum constant, or -1 if it is not one of the entries.
     */
    override fun lastIndexOf(element: E): Int = indexOf(element)

}
