/*
 * Inclusive char range whose equality and hash treat every empty range alike: any two empty ranges
 * are equal and all hash to -1. EMPTY runs from code 1 down to 0, so it is empty.
 */
package ranges

 class CharRange(start: Char, endInclusive: Char) : CharProgression(start, endInclusive) {

    fun isEmpty(): Boolean {
        return first > last
    }

    override fun equals(other: Any?): Boolean {
        return other is CharRange &&
                (isEmpty() && other.isEmpty() ||
                        first == other.first && last == other.last)
    }

    override fun hashCode(): Int {
        return if (isEmpty()) -1 else (31 * first.code + last.code)
    }

    override fun toString(): String {
        return "$first..$last"
    }

    companion object Companion {

                val EMPTY: CharRange = CharRange('\u0001','\u0000')
            }
}
