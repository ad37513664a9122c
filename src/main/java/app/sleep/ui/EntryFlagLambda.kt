/*
 * Callback run once per fragment entry. Each call sets both shared boolean refs to true, so the
 * caller can tell at least one entry was visited, then passes the entry, flag and target to the
 * owner's applyFlag.
 */
package app.sleep.ui

import destinations.FragmentEntry
import kotlin.collections.m_2
import kotlin.jvm.internal.Ref

class EntryFlagLambda(
    @JvmField val firstFlag: Ref.BooleanRef,
    @JvmField val secondFlag: Ref.BooleanRef,
    @JvmField val owner: ScreenSession,
    @JvmField val flag: Boolean,
    @JvmField val target: m_2
) : (Any?) -> Any? {

    override fun invoke(arg: Any?): Any? {
        val entry = arg as FragmentEntry
        firstFlag.element = true
        secondFlag.element = true
        owner.applyFlag(entry, flag, target)
        return Unit
    }
}
