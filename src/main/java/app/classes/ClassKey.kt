/*
 * Identifies a loaded class together with its metadata location. Equality and hashing use only the
 * class, so two keys with different locations still match.
 */
package app.classes

import app.metadata.ClassMeta

class ClassKey(
    @JvmField val javaClass: Class<*>,
    @JvmField val location: ClassMeta
) {
    /**
     * Example: a class named a.b.C gives the path a/b/C.class.
     */
    val classFilePath: String
        get() = javaClass.name.replace('.', '/') + ".class"

    override fun equals(other: Any?): Boolean {
        return other is ClassKey && javaClass == other.javaClass
    }

    override fun hashCode(): Int {
        return javaClass.hashCode()
    }

    override fun toString(): String {
        return ClassKey::class.java.name + ": " + javaClass
    }

}
