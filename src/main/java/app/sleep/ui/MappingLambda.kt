/*
 * One function class whose behaviour is chosen by kind: each call dispatches on that integer to an
 * unrelated conversion. The argument is cast to the type the chosen branch expects, so a
 * mismatched argument throws ClassCastException. The secondary constructor ignores its
 * DataStoreHolder and always selects kind 11. Every kind outside 0 to 17 acts as a null test.
 */
package app.sleep.ui

import android.os.Process
import androidx.datastore.core.CorruptionException
import collectionutil.IntListBuilder
import com.revenuecat.purchases.Offerings
import com.revenuecat.purchases.PurchasesError
import com.revenuecat.purchases.models.StoreProduct
import constraints.ConstraintCheck
import app.datastore.DataStoreHolder
import deferred.DescriptorProvider
import descriptors.SerialDescriptorBuilder
import destinations.NavDestination
import java.util.Arrays
import json.DescriptorInit
import json.PurchaseRecord
import jsonio.JsonKeyWriter
import kotlin.collections.z0_2
import preferences.DataStoreResult
import app.db.DbRow
import sql.DbStatement
import strings.BitIndexUtil
import studios.slumber.common.extensions.formatAcquiredItem
import studios.slumber.common.purchases.domain.AcquiredItem
import studios.slumber.common.purchases.domain.PurchaseTools
import studios.slumber.common.purchases.domain.`PurchaseTools$getProducts$2`
import app.sync.SyncNone

class MappingLambda(@JvmField val kind: Int) : (Any?) -> Any? {

    /**
     * Any DataStoreHolder gives kind 11, the branch that turns a CorruptionException into
     * DataStoreResult(true).
     */
    constructor(
        @Suppress("UNUSED_PARAMETER") dataStore: DataStoreHolder
    ) : this(kind = 11)

    override fun invoke(arg: Any?): Any? {
        when (kind) {
            0 -> {
                val destination = arg as NavDestination
                val parent = destination.parent
                // Returns the parent only when the parent's header id equals the destination's own
                // info id. A missing parent or any other id gives null.
                return if (parent == null || parent.header.id != destination.info.id) {
                    null
                } else {
                    parent
                }
            }
            1 -> {
                // Every CorruptionException maps to the shared SyncNone instance, without
                // inspecting the exception.
                arg as CorruptionException
                return SyncNone.instance
            }
            2 -> {
                // Only checks the argument type and leaves the builder unchanged.
                arg as SerialDescriptorBuilder
                return Unit
            }
            3 -> return formatAcquiredItem(arg as AcquiredItem)
            4 -> return PurchaseTools.logSyncError(arg as PurchasesError)
            5 -> return PurchaseTools.ignoreOfferings(arg as Offerings)
            6 -> return PurchaseTools.filterAndLogSyncError(arg as PurchasesError)
            7 -> return `PurchaseTools$getProducts$2`.idOf(arg as StoreProduct)
            8 -> {
                arg as DbRow
                return arg
            }
            9 -> {
                arg as SerialDescriptorBuilder
                // Registers five elements in this order. Each gets an empty annotation list and a
                // DescriptorInit wrapping a DescriptorProvider numbered 21 to 25, in the same
                // order as the element names.
                arg.element(
                    "JsonPrimitive",
                    DescriptorInit(DescriptorProvider(21)),
                    emptyList()
                )
                arg.element(
                    "JsonNull",
                    DescriptorInit(DescriptorProvider(22)),
                    emptyList()
                )
                arg.element(
                    "JsonLiteral",
                    DescriptorInit(DescriptorProvider(23)),
                    emptyList()
                )
                arg.element(
                    "JsonObject",
                    DescriptorInit(DescriptorProvider(24)),
                    emptyList()
                )
                arg.element(
                    "JsonArray",
                    DescriptorInit(DescriptorProvider(25)),
                    emptyList()
                )
                return Unit
            }
            10 -> {
                val entry = arg as Map.Entry<*, *>
                val key = entry.key as String
                val value = entry.value as PurchaseRecord?
                val sb = StringBuilder()
                // Builds key:value with the key written by JsonKeyWriter.appendQuoted and the
                // value appended through its string form. A null record appends the text null, so
                // key a with a null value gives the written key followed by :null.
                JsonKeyWriter.appendQuoted(key, sb)
                sb.append(':')
                sb.append(value)
                return sb.toString()
            }
            11 -> {
                // Every CorruptionException yields DataStoreResult(true).
                arg as CorruptionException
                DataStoreHolder::class.simpleName
                Process.myPid()
                return DataStoreResult(true)
            }
            12 -> {
                val entry = arg as Map.Entry<*, *>
                val key = entry.key as String
                var value = entry.value
                val sb = BitIndexUtil.startEntry(key, " : ")
                // Object arrays are rendered with Arrays.toString so their elements show, for
                // example [1, 2], instead of the array's identity string. Primitive arrays such as
                // IntArray are not Array<*>, so they are appended as they are.
                if (value is Array<*>) {
                    value = Arrays.toString(value as Array<*>)
                }
                sb.append(value)
                return sb.toString()
            }
            13 -> {
                arg as DbStatement
                return arg.step()
            }
            14 -> {
                val query = arg as DbStatement
                val builder = IntListBuilder()
                // Reads column 0 of every remaining row and narrows each long with toInt, which
                // keeps only the low 32 bits: 4294967297 becomes 1. The filled builder is then
                // passed to z0_2.a.
                while (query.step()) {
                    builder.add(query.getLong(0).toInt())
                }
                return z0_2.a(builder)
            }
            15 -> {
                val receiver = arg as ConstraintCheck
                // Uses the runtime class, so a subclass of ConstraintCheck reports its own simple
                // name.
                val simpleName = receiver.javaClass.simpleName
                return simpleName
            }
            16 -> {
                val sequence = arg as Sequence<*>
                return sequence.iterator()
            }
            // Identity: the argument is returned unchanged.
            17 -> return arg
            else -> {
                // Every other kind, including negative ones and those above 17, answers whether
                // the argument is null.
                return arg == null
            }
        }
    }
}
