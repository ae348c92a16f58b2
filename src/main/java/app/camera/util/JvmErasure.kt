/*
 * Computes the JVM erasure of a Kotlin reflection classifier. A class maps to itself, and a type
 * parameter is erased through one of its bounds, recursing between jvmErasure and erasureOfType.
 * Bound kinds are checked through Kotlin reflection's internal type and descriptor classes.
 */
package app.camera.util

import kotlin.reflect.KClass
import kotlin.reflect.KClassifier
import kotlin.reflect.KType
import kotlin.reflect.KTypeParameter
import kotlin.reflect.jvm.internal.KTypeImpl
import kotlin.reflect.jvm.internal.KotlinReflectionInternalError
import org.jetbrains.kotlin.descriptors.ClassDescriptor
import org.jetbrains.kotlin.descriptors.ClassKind
import org.jetbrains.kotlin.descriptors.ClassifierDescriptor

internal fun jvmErasure(classifier: KClassifier): KClass<*> {
    if (classifier is KClass<*>) {
        return classifier
    }

    // Any classifier that is neither a class nor a type parameter fails here.
    if (classifier !is KTypeParameter) {
        throw KotlinReflectionInternalError("Cannot calculate JVM erasure for type: $classifier")
    }

    val upperBounds: List<KType> = classifier.upperBounds

    // A class bound wins over interfaces, otherwise the first bound is used; for T : Runnable, T :
    // Number the result is Number, and for T : Comparable<T> it is Comparable.
    var firstNonInterfaceUpperBound: KType? = upperBounds.firstNonInterfaceOrNull()
    if (firstNonInterfaceUpperBound == null) {
        firstNonInterfaceUpperBound = upperBounds.firstOrNull()
    }

    if (firstNonInterfaceUpperBound != null) {
        return erasureOfType(firstNonInterfaceUpperBound)
    }
    return Any::class
}

internal fun erasureOfType(type: KType): KClass<*> {
    val classifier: KClassifier = type.classifier ?: throw KotlinReflectionInternalError(
        "Cannot calculate JVM erasure for type: $type"
    )
    return jvmErasure(classifier)
}

// First bound that is a class, neither an interface nor an annotation class
private fun List<KType>.firstNonInterfaceOrNull(): KType? {
    for (upperBound: KType in this) {
        // Each bound must be a KTypeImpl; any other KType makes this cast throw.
        val type = (upperBound as KTypeImpl).type
        val declarationDescriptor: ClassifierDescriptor? = type.constructor.declarationDescriptor
        val clazz: ClassDescriptor? = declarationDescriptor as? ClassDescriptor
        val isClass: Boolean =
            clazz != null && clazz.kind != ClassKind.INTERFACE && clazz.kind != ClassKind.ANNOTATION_CLASS

        if (isClass) {
            return upperBound
        }
    }
    return null
}
