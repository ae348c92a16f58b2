/*
 * Holds a Java class reference together with its read-only and mutable Kotlin counterparts.
 */
package app.builtins

import naming.KotlinClassRef

data class PlatformMutabilityMapping(
    val javaClass: KotlinClassRef,
    val kotlinReadOnly: KotlinClassRef,
    val kotlinMutable: KotlinClassRef
)
