/*
 * Type parameter resolver that resolves nothing; resolve returns null for every parameter.
 */
package app.resolve

import descriptors.ResolvedTypeParameter
import javastructure.JavaTypeParameter

class EmptyTypeParameterResolver : TypeParameterResolver {

    override fun resolve(javaTypeParameter: JavaTypeParameter): ResolvedTypeParameter? = null

    /**
     * Two separate instances with identical behaviour; the package fragment provider uses
     * SECONDARY.
     */
    companion object {
        val PRIMARY = EmptyTypeParameterResolver()
        val SECONDARY = EmptyTypeParameterResolver()
    }
}
