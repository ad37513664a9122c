/*
 * Predicate over navigation destinations: it returns true only when the destination's info id is
 * not yet a key in the owner's sessionsById map, so destinations that already have a session are
 * filtered out.
 */
package app.sleep.ui

import destinations.NavDestination

class DestinationFilterLambda(
    @JvmField val owner: ScreenSession,
    @JvmField val kind: Int
) : (Any?) -> Any? {

    override fun invoke(v: Any?): Any? {
        val destination = v as NavDestination
        val containsKey: Boolean = when (kind) {
            0 -> owner.sessionsById.containsKey(destination.info.id)
            else -> owner.sessionsById.containsKey(destination.info.id)
        }
        return !containsKey
    }
}
