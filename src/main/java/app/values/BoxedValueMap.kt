/*
 * Copies named values into an insertion-ordered LinkedHashMap. Booleans, Bytes, Ints, Longs,
 * Floats, Doubles, Strings and object arrays of these are stored unchanged. Primitive arrays of
 * those element types are converted to boxed arrays, and any other type throws
 * IllegalArgumentException.
 */
package app.values

import java.util.LinkedHashMap
import kotlin.reflect.KClass

class BoxedValueMap(variant: Int) {
    val map = LinkedHashMap<String, Any?>()
    /**
     * Entries from earlier calls are overwritten per key, and copying follows the source HashMap's
     * iteration order. A null key throws at the key!! assertion, while a null value is stored as
     * null.
     */
    fun copyValues(values: HashMap<String?, Any?>) {
        for (key in values.keys) {
            var value = values[key]
            if (value != null) {
                val valueType: KClass<out Any> = value::class
                if (!supportedTypes.contains(valueType)) {
                    // Primitive arrays are stored as boxed arrays
                    value = when (valueType) {
                        BooleanArray::class -> (value as BooleanArray).toTypedArray()
                        ByteArray::class -> (value as ByteArray).toTypedArray()
                        IntArray::class -> (value as IntArray).toTypedArray()
                        LongArray::class -> (value as LongArray).toTypedArray()
                        FloatArray::class -> (value as FloatArray).toTypedArray()
                        DoubleArray::class -> (value as DoubleArray).toTypedArray()
                        else -> throw IllegalArgumentException(
                            "Key $key has invalid type $valueType"
                        )
                    }
                }
            }
            // If a later key fails, the keys copied before it in the same call stay in the map.
            map[key!!] = value
        }
    }

    companion object {
        // Types whose values are stored unchanged
        private val supportedTypes: MutableList<KClass<*>> = ArrayList()

        init {
            supportedTypes.add(Boolean::class)
            supportedTypes.add(Byte::class)
            supportedTypes.add(Int::class)
            supportedTypes.add(Long::class)
            supportedTypes.add(Float::class)
            supportedTypes.add(Double::class)
            supportedTypes.add(String::class)
            supportedTypes.add(Array<Boolean>::class)
            supportedTypes.add(Array<Byte>::class)
            supportedTypes.add(Array<Int>::class)
            supportedTypes.add(Array<Long>::class)
            supportedTypes.add(Array<Float>::class)
            supportedTypes.add(Array<Double>::class)
            supportedTypes.add(Array<String>::class)
        }
    }
}
