/*
 * Gives generic accessors read and write access to a KmFunction's flags through a single reusable
 * property-reference object kept in the companion.
 */
package dl

import kmnodes.KmFunction
import kotlin.jvm.internal.MutablePropertyReference1Impl

class FunctionFlagsReference(owner: Class<*>, name: String, signature: String, flags: Int) :
    MutablePropertyReference1Impl(owner, name, signature, flags) {
    /**
     * Reads the "flags" property of KmFunction. Any other receiver type throws ClassCastException.
     */
    override operator fun get(receiver: Any?): Any? =
        (receiver as KmFunction).flags
    /**
     * The value may be any Number but is cut to Int, so a Long of 4294967297 becomes 1. Null or a
     * non-number throws.
     */
    override operator fun set(receiver: Any?, value: Any?) {
        (receiver as KmFunction).flags = (value as Number).toInt()
    }
    companion object {
        /**
         * The descriptor refers to flags' internal getter under its mangled JVM name, typed int.
         */
        val instance = FunctionFlagsReference(KmFunction::class.java, "flags", "getFlags\$kotlin_metadata()I", 0)
    }
}
