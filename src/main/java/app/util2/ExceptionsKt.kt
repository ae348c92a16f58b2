/*
 * Range checks that throw with formatted messages, plus helpers that wrap a Throwable in a Failure
 * and rethrow it.
 */
package app.util2

import app.di4.Failure

fun checkIndex(index: Int, size: Int) {
    // A valid element index runs from 0 to size - 1, so index 3 with size 3 throws.
    if (index !in 0 until size) throw IndexOutOfBoundsException(Checks.formatRangeMessage("index: ", ", size: ", index, size))
}

fun checkPositionIndex(index: Int, size: Int) {
    // A position may equal size, so with size 3 the value 3 passes while 4 and -1 throw.
    if (index !in 0..size) throw IndexOutOfBoundsException(Checks.formatRangeMessage("index: ", ", size: ", index, size))
}

fun checkSubRange(fromIndex: Int, toIndex: Int, size: Int) {
    // The bounds are checked before the order of the ends. So fromIndex -1 throws
    // IndexOutOfBoundsException, while 4 to 2 with size 5 throws IllegalArgumentException.
    if (fromIndex < 0 || toIndex > size) throw IndexOutOfBoundsException(Bytes.rangeMessageBuilder(fromIndex, toIndex, "fromIndex: ", ", toIndex: ", ", size: ").append(size).toString())
    if (fromIndex > toIndex) throw IllegalArgumentException(Checks.formatRangeMessage("fromIndex: ", " > toIndex: ", fromIndex, toIndex))
}

fun createFailure(exception: Throwable): Failure = Failure(exception)

fun throwOnFailure(result: Any?) {
    // Any value that is not a Failure is ignored.
    if (result is Failure) throw result.exception
}
