/*
 * An annotation set whose entries are the list produced by compute, held through a StoredValue
 * delegate built from storageManager, so every read of the list goes through that delegate. Name
 * lookups hand this set to AnnotationSetDefaults, while emptiness and iteration read the stored
 * list directly.
 */
package app.lazy

import annotations.AnnotationEntry
import annotations.AnnotationSet

import names.QualifiedName

import shared.AnnotationSetDefaults

import storage.Name
import storage.StoredValue

import util.getValue

open class LazyAnnotations(
    storageManager: Name,
    compute: () -> List<AnnotationEntry>
) : AnnotationSet {
    private val annotations: List<AnnotationEntry> by StoredValue(
        storageManager,
        compute,
        0
    )

    final override fun findAnnotation(name: QualifiedName): AnnotationEntry? {
        return AnnotationSetDefaults.findAnnotation(
            this,
            name
        )
    }

    /**
     * Unlike the other overrides, isEmpty is not final, so a subclass can answer it without
     * reading the stored list.
     */
    override fun isEmpty(): Boolean {
        return annotations.isEmpty()
    }

    final override fun iterator(): Iterator<AnnotationEntry> {
        return annotations.iterator()
    }

    final override fun hasAnnotation(name: QualifiedName): Boolean {
        return AnnotationSetDefaults.hasAnnotation(
            this,
            name
        )
    }
}
