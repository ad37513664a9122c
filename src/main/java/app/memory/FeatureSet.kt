/*
 * Wraps an Int of feature flags. fromTypes ORs together the masks of the features enabled by
 * default, and getFlags returns that Int whatever the context or key. getValue uses the Int as an
 * index into an IndexedRecord's values.
 */
package app.memory

import android.content.Context
import app.features.ConfigFeature
import app.model.IndexedRecord
import app.runtime.KPropertyType

class FeatureSet : FlagSource {
    var flags: Int = 0

    constructor() {
    }

    constructor(flags: Int) {
        this.flags = flags
    }

    fun getValue(thisRef: Any, property: KPropertyType): Any? {
        val record = thisRef as IndexedRecord
        return record.values.get(this.flags)
    }

    /**
     * Always 0, whatever the arguments.
     */
    override fun resolveFlag(context: Context, key: String, enabled: Boolean): Int {
        return 0
    }

    override fun getFlags(context: Context, key: String): Int {
        return flags
    }

    /**
     * Maps the flags value to its legacy value.
     *
     * @return legacy value, or 0 for unmapped values
     */
    fun getLegacyValue(): Int {
        // Any flags value other than the six listed, including 0, gives 0.
        when (flags) {
            2 -> return 10
            5 -> return 11
            29 -> return 12
            22 -> return 1073741824
            23 -> return 15
            42 -> return 16
        }
        return 0
    }

    companion object {
        @JvmStatic
        fun fromTypes(types: Array<ConfigFeature>): FeatureSet {
            // Accepts at most 31 entries; with more, the exception names the first entry's class
            // and the count.
            if (types.size > 31) { // 31 features max
                throw IllegalArgumentException(String
                    .format("Can not use type `%s` with JacksonFeatureSet: too many entries (%d > 31)",
                        types[0].javaClass.name, types.size))
            }
            var mask: Int = 0
            // Example: masks 1, 2 and 4, where only the first and third are enabled by default,
            // give flags 5.
            for (index in types.indices) {
                val type = types[index]
                if (type.enabledByDefault()) {
                    mask = mask or type.mask()
                }
            }
            return FeatureSet(mask)
        }
    }
}
