package app.source

import core2.ClassHeader

/**
 * Pairs a Java class with its Kotlin class data; equality and hashing use only the Java class.
 */
@Suppress("MemberVisibilityCanBePrivate")
class ClassKey(val javaClass: Class<*>, val kotlinClass: ClassHeader) {
    /**
     * Example: "a.b.C$D" becomes "a/b/C$D.class".
     */
    fun getClassFilePath(): String {
        return javaClass.name.replace('.', '/') + ".class"
    }

    override fun equals(other: Any?): Boolean {
        // kotlinClass is ignored, so keys for the same Java class match.
        return other is ClassKey && javaClass == other.javaClass
    }

    override fun hashCode(): Int {
        // Consistent with equals: hashes only the Java class.
        return javaClass.hashCode()
    }

    override fun toString(): String {
        return ClassKey::class.java.name + ": " + javaClass
    }

}
