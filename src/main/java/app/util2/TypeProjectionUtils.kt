package app.util2

import java.util.ArrayList
import java.util.LinkedHashMap
import capture.CapturedConstructor
import capture.CapturedType
import capture.CapturingSubstitution
import descriptors.TypeParameter
import state.ItemState
import storage.LockingStorage
import types.DeferredType
import types.IndexedSubstitution
import types.TypeAttributeSet
import types.TypeProjection
import types.TypeSubstitution
import types.Variance
import types.WrappedProjection

/**
 * Fits a TypeProjection to the variance of the target TypeParameter.
 *
 * Without a target or for an invariant projection the projection is returned as is.
 * When the variances match, its type is wrapped (lazily for a star projection);
 * otherwise the projection is wrapped in a captured type.
 *
 * @param projection the TypeProjection to convert
 * @param target the TypeParameter that defines the target variance
 * @return a TypeProjection with the correct variance for the target
 */
fun wrapTypeProjection(projection: TypeProjection, target: TypeParameter?): TypeProjection {
    // A null target or an invariant projection needs no adjustment.
    if (target == null || projection.variance == Variance.INVARIANT) return projection
    if (target.variance == projection.variance) {
        // Variance matches - use the projection type directly
        if (projection.isStarProjection) {
            // Star projection - the type is computed lazily
            val starType = DeferredType(LockingStorage.NO_LOCKS) { projection.type }
            return WrappedProjection(starType)
        }
        return WrappedProjection(projection.type)
    }
    // Variance mismatch - wrap the projection in a captured type
    val captured = CapturedType(
        projection,
        CapturedConstructor(projection),
        false,
        TypeAttributeSet.Empty,
    )
    return WrappedProjection(captured)
}

/**
 * Returns the keys whose state is neither selected nor disabled and that match [ff].
 * A missing state or selection flag throws a NullPointerException.
 */
fun Map<*, *>.filterKeysByPredicate(ff: (String) -> Boolean): ArrayList<Any?> {
    // A LinkedHashMap keeps the result in the receiver's iteration order.
    val l = LinkedHashMap<Any?, Any?>()
    forEach {
        // A null value or null flag throws. A value that is not an ItemState fails the cast with
        // ClassCastException.
        val b: Boolean? = (it.value as ItemState?)?.selected
        if (b == null) throw NullPointerException()
        if (!b && !(it.value as ItemState).disabled)
            l[it.key] = it.value
    }
    // Every kept key must be a String, or the cast throws.
    return l.keys.filterTo(ArrayList()) { ff(it as String) }
}

fun TypeSubstitution.substituteProjections(): TypeSubstitution {
    return if (this is IndexedSubstitution) {
        val projections = this.arguments
        val parameters = this.parameters
        // Only indices present in both lists are wrapped. For example, 3 arguments and 2
        // parameters give 2 wrapped projections, while all parameters are still passed on.
        val minSize = minOf(projections.size, parameters.size)
        val paired: ArrayList<Pair<TypeProjection, TypeParameter>> = ArrayList(minSize)
        for (i in 0 until minSize) {
            paired.add(Pair(projections[i], parameters[i]))
        }
        val updated = paired.map { (projection, param) ->
            wrapTypeProjection(projection, param)
        }.toTypedArray()
        IndexedSubstitution(
            parameters,
            updated,
            true,
        )
    } else {
        // Any substitution that is not indexed is wrapped whole.
        CapturingSubstitution(this, 0)
    }
}
