package app.util2

import android.media.ImageReader

/**
 * Marks a list builder as read-only and returns it, or the shared empty list when the builder has no elements.
 */
fun buildImmutableList(builder: List<*>): fe.b_2<*> {
    // Any other List type fails here with a ClassCastException.
    val listBuilder = builder as fe.b_2<*>
    listBuilder.o()
    listBuilder.f = true
    // The returned object may be the shared fe.b_2.g rather than the argument, so callers must use
    // the return value.
    if (listBuilder.e > 0) {
        return listBuilder
    }
    return fe.b_2.g
}

/**
 * Creates an [ImageReader] with the given size, format and image count and wraps it.
 */
fun createImageReaderProxy(width: Int, height: Int, format: Int, maxImages: Int): N5.m_2 {
    // ImageReader.newInstance rejects a width, height or maxImages below 1.
    val reader = ImageReader.newInstance(width, height, format, maxImages)
    return N5.m_2(reader)
}

/**
 * Creates an immutable [List] containing a single element.
 */
fun <T> singletonList2(element: T): List<T> =
    java.util.Collections.singletonList(element)

/**
 * Creates a new list builder with initial capacity 10, suitable for
 * incrementally building a list before sealing it via [buildImmutableList].
 */
fun <T> newListBuilder(): fe.b_2<T> = fe.b_2(10)
