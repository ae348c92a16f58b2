/*
 * Builds a runtime instance of an annotation interface as a dynamic proxy backed by a
 * name-to-value map. The handler answers annotationType, toString and hashCode itself and compares
 * in equals by calling each listed method on the other annotation. Any other call is served by
 * looking up its method name in the map. Hash code and string form are computed once, on first
 * use, so the map must not change after creation.
 */
package app.util2

import java.lang.reflect.Method
import java.lang.reflect.Proxy
import java.util.Objects

internal fun <T : Any> createAnnotationInstance(
    annotationClass: Class<T>,
    values: Map<String, Any>,
    methods: List<Method>
): T {
    // Each entry adds (127 * name hash) xor value hash, with arrays hashed by content. The Int sum
    // wraps on overflow.
    val hashCode by lazy {
        values.entries.sumOf { (name, value) ->
            val valueHash = when (value) {
                is BooleanArray -> value.contentHashCode()
                is CharArray -> value.contentHashCode()
                is ByteArray -> value.contentHashCode()
                is ShortArray -> value.contentHashCode()
                is IntArray -> value.contentHashCode()
                is FloatArray -> value.contentHashCode()
                is LongArray -> value.contentHashCode()
                is DoubleArray -> value.contentHashCode()
                is Array<*> -> value.contentHashCode()
                else -> value.hashCode()
            }
            (127 * name.hashCode()) xor valueHash
        }
    }
    val toString by lazy {
        // For a=1 and b=intArrayOf(2, 3) this gives "@<canonical name>(a=1, b=[2, 3])", in the
        // map's iteration order.
        values.entries.joinToString(", ", "@${annotationClass.canonicalName}(", ")") { (name, value) ->
            val valueString = when (value) {
                is BooleanArray -> value.contentToString()
                is CharArray -> value.contentToString()
                is ByteArray -> value.contentToString()
                is ShortArray -> value.contentToString()
                is IntArray -> value.contentToString()
                is FloatArray -> value.contentToString()
                is LongArray -> value.contentToString()
                is DoubleArray -> value.contentToString()
                is Array<*> -> value.contentToString()
                else -> value.toString()
            }
            "$name=$valueString"
        }
    }

    val proxy = Proxy.newProxyInstance(annotationClass.classLoader, arrayOf(annotationClass)) { _, method, args ->
        when (val name = method.name) {
            "annotationType" -> annotationClass
            "toString" -> toString
            "hashCode" -> hashCode
            else -> when {
                // Only a one-argument equals is handled. It is true when the other object is an
                // annotation of the same class and, for every method in methods, the stored value
                // deep-equals that method's result on the other.
                name == "equals" && args != null && args.size == 1 -> {
                    val other = args[0]
                    other is Annotation && other.annotationClass.java == annotationClass &&
                            methods.all { Objects.deepEquals(values[it.name], it.invoke(other)) }
                }
                // Member accessors return the map value as is, so absent members throw instead of
                // falling back to defaults.
                values.containsKey(name) -> values[name]
                else -> throw IllegalStateException("Method is not supported: $method")
            }
        }
    }
    @Suppress("UNCHECKED_CAST")
    return proxy as T
}
