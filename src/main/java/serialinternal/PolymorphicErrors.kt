package serialinternal

import kotlin.reflect.KClass

/** The error of a subclass that is not registered for polymorphic serialization (library piece of com.google.common.util.concurrent.PathDataUtils). */
object PolymorphicErrors {
    @JvmStatic
    fun throwNotRegistered(className: String?, baseClass: KClass<*>): Nothing =
        throw IllegalArgumentException(
            "Class '$className' is not registered for polymorphic serialization in the scope of '${baseClass.simpleName}'."
        )
}
