/*
 * Orders objects in one of two modes picked by type: when nonzero, comparator is a function on
 * SortableItem whose results are compared as strings in natural order; when zero, it is a
 * KeyExtractor ordering by orderOf.
 */
package app.core2

import items.SortableItem
import textutil.StringNaturalOrder

class KeyComparator: Comparator<Any> {

    val type: Int
    val comparator: Any


    constructor(comparator: Any, type: Int) {

        this.type = type
        this.comparator = comparator
    }


    override fun compare(o: Any, o1: Any): Int {
        return if (type != 0) {

            val function = comparator as Function1<SortableItem, Any>

            StringNaturalOrder.compareNatural(function.invoke(o as SortableItem).toString(), function.invoke(o1 as SortableItem).toString())
        } else {
            val keyExtractor = comparator as KeyExtractor
            val compare = keyExtractor.orderOf(o) - keyExtractor.orderOf(o1)

            // When orders are equal, class names decide instead, so orders 3 and 5 give -2 but two
            // objects with the same order still rank by class.
            if (compare == 0) o.javaClass.name.compareTo(o1.javaClass.name) else compare
        }
    }
}
