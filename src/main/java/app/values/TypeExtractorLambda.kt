/*
 * Bundles five small behaviours behind one lambda class, picked by id: a Boolean name-and-lookup
 * match, two getters and a type check. Any other id sets a SignatureBuilder's return type to
 * java/util/Spliterator with two any descriptors and returns Unit.
 */
package app.values

import Ge.c_2
import Ue.f_2
import kotlin.jvm.internal.Lambda
import vf.X_2

class TypeExtractorLambda(arity: Int, private val id: Int) : Lambda<Any>(arity), (Any?) -> Any {
    override fun invoke(p1: Any?): Any {
        // Each branch casts p1 without a check, so an argument of the wrong type throws
        // ClassCastException. The !! in branches 1 and 2 throws when the value is null.
        return when(id) {
            0 -> {
                p1 as X_2
                p1.s0().c()?.let {
                    // Returns false when c() yields null. Otherwise both the name and the lf.d_2.c
                    // lookup must equal Fe.d_2.f.
                    it.name == Fe.d_2.f.f() && lf.d_2.c(it) == Fe.d_2.f
                } ?: false
            }

            1 -> (p1 as c_2).H()!!.b()
            2 -> (p1 as c_2).getReturnType()!!
            3 -> p1 as X_2 is f_2
            else -> {
                p1 as SignatureBuilder
                p1.setReturnType(
                    "java/util/" + "Spliterator",
                    SignatureTypes.anyType,
                    SignatureTypes.anyType
                )
                Unit
            }
        }
    }

    companion object {
        val matchesSpliteratorFqName = TypeExtractorLambda(1, 0)
        val extensionReceiverTypeGetter = TypeExtractorLambda(1, 1)
        val returnTypeGetter = TypeExtractorLambda(1, 2)
        /**
         * Only ids 0 to 3 have shared instances here. The Spliterator branch has none.
         */
        val isSignatureFunction = TypeExtractorLambda(1, 3)
    }
}
