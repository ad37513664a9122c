/*
 * Wraps a fixed list of type entries and also serves as a single-period cue track that exposes the
 * whole list at time 0. The TypeTable constructor copies the table's types; when the table's
 * lowest flag bit is set, it rebuilds every type from firstNullable onwards as nullable.
 */
package app.translators

import assertions.Checks
import java.util.Collections
import kotlin.reflect.jvm.internal.impl.protobuf.UninitializedMessageException
import metadata.TypeProto
import metadata.TypeTable
import subtitle.CueTrack

class TranslatorList(@JvmField val translators: List<Any?>,
                     elementHandling: Boolean) : CueTrack {
    constructor(translators: List<Any?>) : this(translators, false)

    // Types from firstNullable on are rebuilt as nullable
    constructor(typeTable: TypeTable) : this(
        typeTable.run {
            var list: List<Any?> = types
            // Only when bit 1 is set does firstNullable apply; with five types and firstNullable
            // 3, types 3 and 4 are rebuilt and 0 to 2 are kept as they are.
            if ((bitField and 1) == 1) {
                val nullableFrom = firstNullable
                list = list.mapIndexed { i, type ->
                    if (i >= nullableFrom) {
                        val builder = TypeProto.newBuilder(type as TypeProto)
                        // Bit 2 is set together with the nullable field so the rebuilt type
                        // records that it was given.
                        builder.bitField = builder.bitField or 2
                        builder.nullable = true
                        val nullableType = builder.buildPartial()
                        // A partially built type that is not initialized is rejected with
                        // UninitializedMessageException.
                        if (!nullableType.isInitialized()) {
                            throw UninitializedMessageException()
                        }
                        nullableType
                    } else {
                        type
                    }
                }
            }
            list
        },
        false
    )

    fun getTranslator(i: Int): TypeProto = translators[i] as TypeProto

    override fun getPeriodCount(): Int = 1

    /**
     * The only event is at time 0, so every negative time points at index 0 and any later time has
     * no next event.
     */
    override fun getIndex(l: Long): Int = if (l < 0L) 0 else -1

    override fun getCues(l: Long): List<*> = if (l >= 0L) translators else Collections.EMPTY_LIST

    /**
     * Only index 0 exists, and its time is 0.
     */
    override fun getTimeUs(i: Int): Long {
        Checks.checkArgument(i == 0)
        return 0L
    }
}
