package jvmsignatures

import descriptors.CallableMember

/** The JVM signature of a member (library piece of com.google.common.util.concurrent.PathDataUtils). */
object SignatureUtils {
    @JvmStatic
    fun computeSignature(member: CallableMember): String =
        member.name + "(" + member.parameterList.joinToString("") { "Ljava/lang/Object;" } + ")"
}
