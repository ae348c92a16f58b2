/*
 * Presents an owner's Java annotations as resolved annotation descriptors. Each one is mapped
 * lazily through AnnotationMapper, and the mapping is cached per Java annotation in a memoized
 * function from the context's storage manager. Lookup by name and iteration both read through that
 * cache. Both also consult AnnotationMapper.resolve for names the owner does not list directly.
 */
package app.resolve

import annotations.AnnotationDescriptor
import annotations.Annotations
import app.util2.AnnotationUtils
import builtins.KnownFqNames
import javaelements.AnnotationOwner
import javastructure.JavaAnnotation
import mapping.AnnotationMapper
import memoization.MemoizedFunction
import names.FqName
import resolvecontext.ResolverContext

class LazyJavaAnnotations(
    private val context: ResolverContext,
    val annotationOwner: AnnotationOwner,
    private val useTypeAnnotations: Boolean
) : Annotations {
    /**
     * Built once per instance, so repeated lookups or iterations over the same Java annotation
     * reuse the first mapping.
     */
    private val resolvedAnnotations: MemoizedFunction<JavaAnnotation, AnnotationDescriptor?> =
        context.components
            .storageManager
            .createMemoizedFunction { javaAnnotation: JavaAnnotation ->
                AnnotationMapper.map(javaAnnotation, context, useTypeAnnotations)
            }


    /**
     * If the owner has no annotation with this name, or mapping it yields null, the result falls
     * back to AnnotationMapper.resolve for the same name.
     */
    override fun findAnnotation(fqName: FqName): AnnotationDescriptor? =
        annotationOwner.findAnnotation(fqName)
            ?.let(resolvedAnnotations::invoke)
            ?: AnnotationMapper
                .resolve(fqName, annotationOwner, context)

    /**
     * Checks only the owner's raw annotation list and triggers no mapping.
     */
    override fun isEmpty(): Boolean = annotationOwner.annotations.isEmpty()

    override fun hasAnnotation(fqName: FqName): Boolean = AnnotationUtils.hasAnnotation(this, fqName)

    /**
     * Lazily yields the mapped owner annotations in their order, then the resolution of
     * KnownFqNames.mappedAnnotation; a null from either part is skipped, so an annotation that
     * cannot be mapped simply does not appear.
     */
    override fun iterator(): Iterator<AnnotationDescriptor> {
        return listOf(
            annotationOwner.annotations.asSequence()
                .map(resolvedAnnotations::invoke),
            sequenceOf(
                AnnotationMapper
                    .resolve(KnownFqNames.mappedAnnotation, annotationOwner, context)
            )
        ).asSequence()
            .flatten()
            .filterNotNull()
            .iterator()
    }
}
