/*
 * Records a signature as type strings, each paired with an optional map from position to
 * SignatureType. Parameters accumulate in call order, and returnType starts as "V" with no map.
 */
package app.values

import mf.c_2

class SignatureBuilder(sessionData: o4.c_2, private val name: String) {
    val descriptors = ArrayList<Pair<String, DescriptorMap?>>()
    var returnType = "V" to (null as DescriptorMap?)
        private set

    fun addParameter(type: String, vararg descriptors: SignatureType) {
        // A parameter added with no SignatureType arguments stores null rather than an empty map.
        this.descriptors.add(
            type to if (descriptors.isNotEmpty()) DescriptorMap(
                descriptors.withIndex().associateBy({ it.index }, { it.value })) else null
        )
    }

    fun setReturnType(type: String, vararg descriptors: SignatureType) {
        // Unlike addParameter, this always builds a map, which is empty when no descriptors are
        // given. A later call replaces the earlier return type.
        returnType = type to DescriptorMap(
            descriptors.withIndex().associateBy({ it.index }, { it.value }))
    }

    fun setReturnTypeFromDesc(type: c_2) {
        returnType = type.c() to null
    }
}
