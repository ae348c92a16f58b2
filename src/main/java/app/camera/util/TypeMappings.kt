/*
 * With useInternal set, the input must be an Xe.k or the cast throws. An Xe.j_2 with a non-null i
 * is converted, and anything else is returned unchanged.
 */
package app.camera.util

object TypeMappings {

    fun toInternalType(
        possiblyPrimitiveType: Any,
        useInternal: Boolean,
    ): Any {
        return if (useInternal) {
            when (val jvmType = possiblyPrimitiveType as Xe.k) {
                is Xe.j_2 -> jvmType.i
                    ?.let { Xe.f_2.c(mf.b_2.c(it.f()).e()) }
                    ?: jvmType
                else -> jvmType
            }
        }
        else possiblyPrimitiveType
    }
}
