/*
 * Fills a SignatureBuilder with one of six fixed shapes picked by id, using name and
 * alternativeName as the type strings. Ids 0 to 4 have their own branch, and every other id takes
 * the else branch. Map positions follow argument order. For example, id 0 yields a name parameter
 * {0: any}, an alternativeName parameter {0: any, 1: any, 2: int, 3: int} and a name return type
 * {0: int}. The builder appends parameters, so invoking this twice on one builder doubles the
 * parameter list.
 */
package app.values

import kotlin.jvm.internal.Lambda

class SignatureBuildingLambda(
    private val name: String,
    private val alternativeName: String,
    private val id: Int
) : Lambda<Unit>(1), (SignatureBuilder) -> Unit {
    override fun invoke(p1: SignatureBuilder) {
        when (id) {
            0 -> {
                with(p1) {
                    val intType = SignatureTypes.intType
                    val anyType = SignatureTypes.anyType
                    addParameter(name, anyType)
                    addParameter(alternativeName, anyType, anyType, intType, intType)
                    setReturnType(name, intType)
                }
            }

            1 -> {
                with(p1) {
                    val anyType = SignatureTypes.anyType
                    addParameter(name, anyType)
                    addParameter(alternativeName, anyType, anyType, anyType)
                    setReturnType(name, anyType)
                }
            }

            2 -> {
                with(p1) {
                    val intType = SignatureTypes.intType
                    val anyType = SignatureTypes.anyType
                    val booleanType = SignatureTypes.booleanType
                    addParameter(name, anyType)
                    addParameter(alternativeName, anyType, anyType, booleanType, intType)
                    setReturnType(name, intType)
                }
            }

            3 -> {
                with(p1) {
                    val intType = SignatureTypes.intType
                    val anyType = SignatureTypes.anyType
                    val booleanType = SignatureTypes.booleanType
                    addParameter(name, anyType)
                    // Only this branch adds a second parameter of type name, which gives three
                    // parameters in all.
                    addParameter(name, booleanType)
                    addParameter(alternativeName, anyType, booleanType, booleanType, intType)
                    setReturnType(name, intType)
                }
            }

            4 -> {
                with(p1) {
                    val anyType = SignatureTypes.anyType
                    val booleanType = SignatureTypes.booleanType
                    addParameter(name, booleanType)
                    // Branch 4 and the else branch each add a single parameter and move the return
                    // type to alternativeName with descriptors {0: any, 1: boolean}. They differ
                    // only in the parameter's descriptor: boolean here and int below.
                    setReturnType(alternativeName, anyType, booleanType)
                }
            }

            else -> {
                with(p1) {
                    val intType = SignatureTypes.intType
                    val anyType = SignatureTypes.anyType
                    val booleanType = SignatureTypes.booleanType
                    addParameter(name, intType)
                    setReturnType(alternativeName, anyType, booleanType)
                }
            }
        }
    }
}
