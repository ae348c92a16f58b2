/*
 * Presents one Annotations view over a plain descriptor list, several other Annotations
 * containers, or a single fqName, and mode picks the behaviour on each call. The value field holds
 * whatever that mode needs and is cast back on every call, so a value of the wrong kind fails only
 * when a method runs.
 */
package annotations

// mode 0 holds a list of descriptors, mode 1 a list of delegate annotations, mode 2 a single FqName to match.
class CompositeAnnotations private constructor(
    private val mode: Int,
    val value: Any,
) :
    Annotations {

    /**
     * The caller picks the mode here, and the list's element type must match it, because the later
     * casts are unchecked.
     */
    constructor(annotations: List<*>, mode: Int) : this(mode, annotations)

    constructor(annotations: Array<Annotations>) : this(
        mode = 1,
        value = annotations.asList(),
    )

    constructor(fqNameToMatch: ef.c_2) : this(
        mode = 2,
        value = fqNameToMatch,
    )

    override fun findAnnotation(
        fqName: ef.c_2,
    ): AnnotationDescriptor? = when (mode) {
        0 -> super.findAnnotation(fqName)

        // Asks each delegate in order and stops at the first non-null result, so on duplicates the
        // earlier delegate wins.
        1 -> (this.value as List<Annotations>)
            .asSequence()
            .mapNotNull { annotations ->
                annotations.findAnnotation(fqName)
            }
            .firstOrNull<AnnotationDescriptor?>()

        else -> {
            if (fqName == value) {
                We.b_2.a
            } else {
                null
            }
        }
    }

    override fun isEmpty(): Boolean = when (mode) {
        0 -> (this.value as List<*>).isEmpty()

        // True when every delegate is empty, and also when there are no delegates.
        1 -> (this.value as List<Annotations>)
            .all { annotations ->
                annotations.isEmpty()
            }

        else -> false
    }

    override fun iterator(): Iterator<AnnotationDescriptor> = when (mode) {
        0 -> (this.value as List<AnnotationDescriptor>).iterator()

        1 -> {
            (this.value as List<Annotations>)
                .asSequence()
                .flatMap(AnnotationsToIterable)
                .iterator()
        }

        else -> emptyList<AnnotationDescriptor>().iterator()
    }

    override fun hasAnnotation(
        fqName: ef.c_2,
    ): Boolean = if (mode == 1) {
        (this.value as List<Annotations>)
            .any { annotations ->
                annotations.hasAnnotation(fqName)
            }
    } else {
        super.hasAnnotation(fqName)
    }

    override fun toString(): String = if (mode == 0) {
        value.toString()
    } else {
        super.toString()
    }
}
