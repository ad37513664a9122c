/*
 * One class backs many callback interfaces at once, and its type number selects the value zza()
 * returns. The companion object holds fixed instances for types 16 to 29 and static builders for
 * ByteSequence from hex text, UTF-8 text or raw bytes. select asks a VersionSource for a local and
 * a remote module version and reduces the pair to a selection code. The listener methods keep no
 * state: addListener starts the listener at once and removeListener does nothing.
 */
package util

import android.content.Context
import app.memory.ModuleVersions
import app.memory.VersionPolicy
import app.memory.VersionSelection
import app.memory.VersionSource
import bytes.ByteSequence
import bytes.RangeChecks
import codec.HexDigit
import com.google.android.gms.internal.measurement.zzags
import com.google.android.gms.internal.measurement.zzahh
import loading.ListenerHost
import loading.ManagerFactory
import loading.ResourceReleaser
import loading.StateListener
import mapping.Mapper
import measurement.FlagRegistry
import measurement.FlagSupplier
import measurement.StringResolver
import scoring.StringScorer
import transform.Transformer

// One implementation shared by several roles; [type] selects the behaviour where it differs.
class FunctionHolder(val type: Int) : VersionSource, VersionPolicy, Mapper, Transformer, StringScorer, ListenerHost, ManagerFactory, StringResolver, FlagSupplier {
    /**
     * Returns its argument unchanged, so every instance acts as an identity mapping whatever its
     * type.
     */
    override fun apply(input: Any?): Any? {
        return input
    }

    companion object {
        /**
         * Each constant differs from the others only in the type number, which picks its branch in
         * zza().
         */
        @JvmField
        val FALLBACK = FunctionHolder(16)

        @JvmField
        val BOOLEAN_FLAG = FunctionHolder(17)

        @JvmField
        val LIST_ONE = FunctionHolder(18)

        @JvmField
        val INT_ONE = FunctionHolder(19)

        @JvmField
        val INT_TWO = FunctionHolder(20)

        @JvmField
        val VALUE_P = FunctionHolder(21)

        @JvmField
        val VALUE_L = FunctionHolder(22)

        @JvmField
        val INT_THREE = FunctionHolder(23)

        @JvmField
        val VALUE_K = FunctionHolder(24)

        @JvmField
        val VALUE_O = FunctionHolder(25)

        @JvmField
        val VALUE_A = FunctionHolder(26)

        @JvmField
        val VALUE_H = FunctionHolder(27)

        @JvmField
        val VALUE_R = FunctionHolder(28)

        @JvmField
        val VALUE_S = FunctionHolder(29)

        @JvmStatic
        fun hexToBytes(hex: String): ByteSequence {
            // An odd length throws IllegalArgumentException before any byte is built.
            require(hex.length % 2 == 0) { "Unexpected hex string: $hex" }
            val bytes = ByteArray(hex.length / 2)
            for (i in bytes.indices) {
                val pos = i * 2
                // The first digit of each pair becomes the high four bits. For example, digits 1
                // and 15 give 16 + 15 = 31.
                bytes[i] = ((HexDigit.decode(hex[pos]) shl 4) +
                        HexDigit.decode(hex[pos + 1])).toByte()
            }
            return ByteSequence(bytes)
        }

        /**
         * Constructs a [ByteSequence] containing a copy of the bytes of [s] in UTF-8
         * encoding.
         */
        @JvmStatic
        fun encodeUtf8(s: String): ByteSequence {
            val byteString = ByteSequence(s.toByteArray(Charsets.UTF_8))
            // The source string is kept on the result next to its encoded bytes.
            byteString.utf8 = s
            return byteString
        }

        /** Constructs a new [ByteSequence] holding a copy of [data].  */
        @JvmStatic
        fun ofBytes(vararg data: Byte): ByteSequence {
            // The vararg array is cloned, so later writes to a caller's array do not reach the
            // sequence.
            return ByteSequence(data.clone())
        }

        /**
         * Returns a new [ByteSequence] containing a copy of all bytes of
         * this byte array.
         */
        @JvmStatic
        fun ofArray(array: ByteArray): ByteSequence {
            val byteString = ByteSequence.EMPTY
            val byteCount = array.size
            // The range check covers the whole array, and copyOfRange then copies all of it; an
            // empty array gives an empty sequence.
            RangeChecks.checkRange(array.size, 0, byteCount)
            return ByteSequence(array.copyOfRange(0, byteCount))
        }

        /**
         * Volatile makes a write from one thread visible to readers on other threads.
         */
        @Volatile
        @kotlin.jvm.JvmField
        var instance: FunctionHolder? = null
    }

    override fun score(first: String?, second: String?): Int {
        // The returned value is scaled by 100 and rounded half up, so 0.756 becomes 76.
        return Math.round(com.bumptech.glide.c_2.k(first, second) * 100.0).toInt()
    }

    override fun getRemoteVersion(context: Context?, moduleId: String?, flag: Boolean): Int {
        return ModuleVersions.remoteVersion(context, moduleId, flag)
    }

    override fun getLocalVersion(context: Context?, moduleId: String?): Int {
        return ModuleVersions.localVersion(context, moduleId)
    }

    override fun create(
        glide: com.bumptech.glide.b_2?,
        host: ListenerHost?,
        releaser: ResourceReleaser?,
        context: Context?
    ): com.bumptech.glide.p_2 {
        return com.bumptech.glide.p_2(glide, host, releaser, context)
    }

    /**
     * A null versions argument throws at the !! dereference.
     */
    override fun select(context: Context?, moduleId: String?, versions: VersionSource?): VersionSelection {
        val calc = VersionSelection()
        val aValue = versions!!.getLocalVersion(context, moduleId)
        calc.localVersion = aValue
        // The remote lookup passes true only when no local version is found, that is when the
        // local version is 0.
        val bValue = if (aValue != 0) {
            versions.getRemoteVersion(context, moduleId, false)
        } else {
            versions.getRemoteVersion(context, moduleId, true)
        }
        calc.remoteVersion = bValue
        val startVal = calc.localVersion
        // Both zero gives 0. Otherwise the result is -1 when local is at least remote and 1 when
        // remote is newer. For example, local 3 and remote 5 give 1, and local 5 and remote 5 give
        // -1.
        calc.selection = when {
            startVal == 0 && bValue == 0 -> 0
            startVal == 0 -> if (startVal >= bValue) -1 else 1
            else -> if (startVal >= bValue) -1 else 1
        }
        return calc
    }

    override fun toString(): String {
        // Only type 3 gets a fixed name. All other types use the default Object string.
        return when(type) {
            3 -> "IdentityFunction"
            else -> super.toString()
        }
    }

    override fun zza(
        first: String?,
        second: String?
    ): String? {
        // Returns null for any pair of inputs.
        return null
    }

    override fun addListener(listener: StateListener) {
        // The listener is started at once and not stored, which is why removeListener has nothing
        // to undo.
        listener.onStart()
    }

    override fun removeListener(listener: StateListener?) {

    }

    /**
     * Types 19, 20 and 23 return their getter's result converted to Int; the other types return
     * the result as it is.
     */
    override fun zza(): Any {
        return when (type) {
            // Type 17 is the only case that uses zzahh and skips the FlagRegistry read.
            17 -> zzahh.zzb()
            18 -> {
                val flags = FlagRegistry.flags
                zzags.zzn()
            }
            19 -> {
                val flags = FlagRegistry.flags
                zzags.zzan().toInt()
            }
            20 -> {
                val flags = FlagRegistry.flags
                zzags.zzt().toInt()
            }
            21 -> {
                val flags = FlagRegistry.flags
                zzags.zzP()
            }
            22 -> {
                val flags = FlagRegistry.flags
                zzags.zzL()
            }
            23 -> {
                val flags = FlagRegistry.flags
                zzags.zzQ().toInt()
            }
            24 -> {
                val flags = FlagRegistry.flags
                zzags.zzK()
            }
            25 -> {
                val flags = FlagRegistry.flags
                zzags.zzaj()
            }
            26 -> {
                val flags = FlagRegistry.flags
                zzags.zzA()
            }
            27 -> {
                val flags = FlagRegistry.flags
                zzags.zzh()
            }
            28 -> {
                val flags = FlagRegistry.flags
                zzags.zzo()
            }
            else -> {
                // Types 16 and 29, and any other number without its own case, end up here.
                val flags = FlagRegistry.flags
                zzags.zzJ()
            }
        }
    }

}
