package reflectjvm

import java.lang.reflect.AccessibleObject
import kotlin.jvm.internal.CallableReference
import kotlin.jvm.internal.ClassBasedDeclarationContainer
import kotlin.reflect.KCallable

/** The JVM field or method behind a Kotlin member reference, found by name (library piece of com.google.common.util.concurrent.PathDataUtils). */
object JvmMappings {
    @JvmStatic
    fun fieldOf(property: KCallable<*>): AccessibleObject? {
        val owner = ((property as? CallableReference)?.owner as? ClassBasedDeclarationContainer)?.jClass ?: return null
        return runCatching { owner.getDeclaredField(property.name) }.getOrNull()
    }

    @JvmStatic
    fun methodOf(accessor: KCallable<*>): AccessibleObject? {
        val owner = ((accessor as? CallableReference)?.owner as? ClassBasedDeclarationContainer)?.jClass ?: return null
        return owner.declaredMethods.firstOrNull { it.name == accessor.name }
    }
}
