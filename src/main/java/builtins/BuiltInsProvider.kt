/*
 * Two shared provider instances choose by integer kind how built-ins are obtained when invoked:
 * kind 0 loads the first service-registered BuiltInsLoader, and any other kind builds and
 * initializes a new BuiltInsHolder on each call.
 */
package builtins

import storage.StorageManager
import java.util.ServiceLoader

// Supplies either the service-loaded built-ins loader or freshly set up default built-ins
class BuiltInsProvider(@JvmField val kind: Int) : () -> Any {
    override fun invoke(): Any =
        when (kind) {
            // Throws rather than returning null when no loader is registered.
            0 ->
                ServiceLoader.load(BuiltInsLoader::class.java, BuiltInsLoader::class.java.classLoader).firstOrNull()
                    ?: throw IllegalStateException(
                        "No BuiltInsLoader implementation was found. Please ensure that the META-INF/services/ is not stripped from your application and that the Java virtual machine is not running under a security manager",
                    )
            else -> {
                val builtIns = BuiltInsHolder(StorageManager("DefaultBuiltIns"))
                builtIns.initialize()
                builtIns
            }
        }

    companion object {
        @JvmField
        val LOAD_FROM_SERVICES = BuiltInsProvider(0)

        @JvmField
        val DEFAULT = BuiltInsProvider(1)
    }
}
