/*
 * A zero-argument function whose result depends on kind: 0 returns the source's contributed
 * members for the PRIMARY kind filter and ALL name filter, and any other value returns supertypes.
 */
package app.lazy

import kotlin.jvm.internal.Lambda

import lookup.LookupOrigin

import scopes.KindFilter
import scopes.NameFilter

class DescriptorSupplier(val source: AuthorizationRequest, val kind: Int) : Lambda<Any?>(0), () -> Any? {
    override operator fun invoke(): Any? {
        when (kind) {
            0 -> {
                val kindFilter = KindFilter.PRIMARY
                val nameFilter = NameFilter.ALL
                val origin = LookupOrigin.FROM_BUILTINS
                return source.contributedMembers(kindFilter, nameFilter)
            }

            else -> {
                // Every kind other than 0 takes this branch, so it reads the supertypes of the
                // source's class descriptor type.
                val classDescriptor = source.classDescriptor
                return classDescriptor.typeNode().supertypes
            }
        }
    }
}
