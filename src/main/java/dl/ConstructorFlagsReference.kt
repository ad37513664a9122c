/*
 * Wraps KmConstructor's mutable flags as a reflective property reference. A shared companion
 * instance lets generic code get or set flags on any constructor node.
 */
package dl

import kmnodes.KmConstructor
import kotlin.jvm.internal.MutablePropertyReference1Impl

class ConstructorFlagsReference(owner: Class<*>, name: String, signature: String, flags: Int) :
    MutablePropertyReference1Impl(owner, name, signature, flags) {
    /**
     * Reads the "flags" property of KmConstructor. Any other receiver type throws ClassCastException.
     */
    override operator fun get(receiver: Any?): Any? =
        (receiver as KmConstructor).flags
    /**
     * Any Number is narrowed with toInt, so a Long of 4294967297 stores 1. A null or non-numeric
     * value throws.
     */
    override operator fun set(receiver: Any?, value: Any?) {
        (receiver as KmConstructor).flags = (value as Number).toInt()
    }
    companion object {
        /**
         * The descriptor names the mangled JVM getter of an internal property that returns int.
         */
        val instance = ConstructorFlagsReference(KmConstructor::class.java, "flags", "getFlags\$kotlin_metadata()I", 0)
    }
}
