/*
 * Wraps another Annotations and hides every descriptor whose fqName fails the filter or is null.
 * Lookups test the filter before touching the delegate, so rejected names never reach it.
 */
package annotations

class FilteredAnnotations(
    private val delegate: Annotations,
    private val fqNameFilter: Function1<ef.c_2, Boolean>,
) : Annotations {

    override fun findAnnotation(
        fqName: ef.c_2,
    ): AnnotationDescriptor? = if (fqNameFilter(fqName)) {
        delegate.findAnnotation(fqName)
    } else {
        null
    }

    // Reports false as soon as one annotation passes the filter.
    override fun isEmpty(): Boolean {
        val delegate = delegate
        // A descriptor with a null fqName counts as filtered out.
        if (!delegate.any {
                val fqNameFilter = this.fqNameFilter
                fqNameFilter(it.fqName ?: return@any false)
            }
        ) {
            return true
        }

        return false
    }

    override fun iterator(): Iterator<AnnotationDescriptor> {
        // Copies the matching descriptors into a new list up front, so later changes to the
        // delegate do not show in the returned iterator.
        val arrayList = ArrayList<AnnotationDescriptor>()
        return delegate.iterator()
            .apply {
                while (this.hasNext()) {
                    val annotationDescriptor = this.next()
                    val possibleFqName = annotationDescriptor.fqName
                    if (possibleFqName != null && fqNameFilter(possibleFqName)) {
                        arrayList.add(annotationDescriptor)
                    }
                }
            }
            .let { arrayList.iterator() }
    }

    override fun hasAnnotation(
        fqName: ef.c_2,
    ): Boolean = if (fqNameFilter(fqName)) {
        delegate.hasAnnotation(fqName)
    } else {
        false
    }
}
