/*
 * Base for lists that expose MutableList but reject changes by position: add at an index, addAll
 * at an index, removeAt and set are final and throw UnsupportedOperationException. equals,
 * hashCode and indexOf walk iterator(), and lastIndexOf walks listIterator backward from the end.
 * Iterators and subList come from helper classes that are handed this list, so element access goes
 * through them.
 */
package app.collections2

import app.gallery.MixedIterator
import core.ReadOnlyCollection

abstract class ReadOnlyList<E>() : ReadOnlyCollection<E>(), MutableList<E> {
    final override fun add(index: Int, element: E) {
        throw UnsupportedOperationException("Operation is not supported for read-only collection")
    }

    final override fun addAll(index: Int, elements: Collection<E>): Boolean {
        throw UnsupportedOperationException("Operation is not supported for read-only collection")
    }

    final override fun equals(other: Any?): Boolean {
        if (other === this) {
            return true
        }
        if (other !is List<*>) {
            return false
        }
        val o: List<*> = other
        // Sizes are compared first, so the paired walk below never calls next on an exhausted
        // iterator of the other list.
        if (this.size != o.size) {
            return false
        }
        val oi: Iterator<*> = o.iterator()
        val ti = iterator()
        while (ti.hasNext()) {
            if (ti.next() != oi.next()) {
                return false
            }
        }
        return true
    }

    final override fun hashCode(): Int {
        var hashCode = 1
        val it = iterator()
        while (it.hasNext()) {
            // Follows the usual List hash formula, so equal lists of any List type hash alike.
            // Example: [1, 2] gives 31 * (31 * 1 + 1) + 2 = 994.
            hashCode = 31 * hashCode + (it.next()?.hashCode() ?: 0)
        }
        return hashCode
    }

    override fun indexOf(element: E): Int {
        val it = iterator()
        // The position is counted by hand because the search goes through the iterator instead of
        // indexed access.
        var c = 0
        while (it.hasNext()) {
            if (it.next() == element) {
                return c
            }
            c++
        }
        return -1
    }

    override fun iterator(): MutableIterator<E> {
        return MixedIterator(3, this);
    }

    override fun lastIndexOf(element: E): Int {
        // The walk starts past the last element. After previous() returns the element at position
        // i, nextIndex() equals i, which is the index returned.
        val it = listIterator(this.size)
        while (it.hasPrevious()) {
            if (it.previous() == element) {
                return it.nextIndex()
            }
        }
        return -1
    }

    override fun listIterator(): MutableListIterator<E> {
        return ReadOnlyListIterator(this, 0);
    }

    override fun listIterator(index: Int): MutableListIterator<E> {
        return ReadOnlyListIterator(this, index);
    }

    final override fun removeAt(index: Int): E {
        throw UnsupportedOperationException("Operation is not supported for read-only collection")
    }

    final override fun set(index: Int, element: E): E {
        throw UnsupportedOperationException("Operation is not supported for read-only collection")
    }

    /**
     * The sublist is built over this list with the given bounds instead of copying elements.
     */
    override fun subList(fromIndex: Int, toIndex: Int): MutableList<E> {
        return ReadOnlySubList(this, fromIndex, toIndex);
    }

    /** The argument is not used. */
    constructor(marker: Int) : this()
}
