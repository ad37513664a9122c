package dl

import kmnodes.KmContract as o0_2
import kotlin.jvm.internal.MutablePropertyReference1Impl

class ContractFlagsReference(owner: Class<*>, name: String, signature: String, flags: Int) :
    MutablePropertyReference1Impl(owner, name, signature, flags) {
    /**
     * Reads the "flags" property of o0_2. Any other receiver type throws ClassCastException.
     */
    override operator fun get(receiver: Any?): Any? =
        (receiver as o0_2).flags
    /**
     * Any Number is accepted and truncated with toInt(), so a Long loses its high bits.
     */
    override operator fun set(receiver: Any?, value: Any?) {
        (receiver as o0_2).flags = (value as Number).toInt()
    }
    companion object {
        val instance = ContractFlagsReference(o0_2::class.java, "flags", "getFlags\$kotlin_metadata()I", 0)
    }
}
