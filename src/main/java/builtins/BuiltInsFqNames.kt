package builtins

import names.ClassId

/**
 * Each name splits into parent and short name. The linked set keeps insertion order and drops
 * duplicates.
 */
object BuiltInsFqNames {
    // Top-level class ids of the primitive types and three further built-in names
    val fqNames: LinkedHashSet<ClassId> =
        (
            PrimitiveType.entries.map { PrimitiveArrayIds.arrays.arrayClassId(it.typeName) } +
                ClassFqNames.stringType.toFqName() +
                ClassFqNames.booleanType.toFqName() +
                ClassFqNames.enumType.toFqName()
            ).mapTo(linkedSetOf()) { fqName -> ClassId(fqName.parent(), fqName.unsafe.shortName()) }
}
