/*
 * Annotations container that holds nothing: lookups give null, iteration yields no elements, and
 * toString prints EMPTY.
 */
package annotations

class EmptyAnnotations : Annotations {

    override fun findAnnotation(
        fqName: ef.c_2,
    ): AnnotationDescriptor? = null

    override fun isEmpty(): Boolean = true

    override fun iterator(): Iterator<AnnotationDescriptor> = emptyList<AnnotationDescriptor>().iterator()

    /**
     * Defers to the interface's default hasAnnotation.
     */
    override fun hasAnnotation(
        fqName: ef.c_2,
    ): Boolean = super.hasAnnotation(fqName)

    override fun toString(): String = "EMPTY"
}
