/*
 * Predicate over string keys that returns true only for keys absent from the source store's
 * keys(), filtering out keys it already holds.
 */
package app.sleep.ui

import destinations.NavArgumentStore

class KeyFilterLambda(
    @JvmField val source: NavArgumentStore,
    @JvmField val kind: Int
) : (Any?) -> Any? {

    override fun invoke(v: Any?): Any? {
        val key = v as String
        val contained: Boolean = when (kind) {
            0 -> source.keys().contains(key)
            else -> source.keys().contains(key)
        }
        return !contained
    }
}
