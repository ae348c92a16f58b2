/*
 * Adapts an Annotations container to a Sequence, so flatMap can join several containers.
 */
package annotations

object AnnotationsToIterable : (Annotations) -> Sequence<AnnotationDescriptor> {

    override fun invoke(annotations: Annotations): Sequence<AnnotationDescriptor> = annotations.asSequence()
}
