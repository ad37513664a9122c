package arch

/** androidx's function from one value to another. */
typealias Mapper = androidx.arch.core.util.Function<Any?, Any?>
