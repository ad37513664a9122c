package builtins

import descriptors.CallableMember

/** Whether a member belongs to the built-in (kotlin.*) types (library piece of com.google.common.util.concurrent.PathDataUtils). */
object BuiltInChecks {
    @JvmStatic
    fun isBuiltIn(member: CallableMember): Boolean =
        member.packageName == "kotlin" || member.packageName.startsWith("kotlin.")
}
