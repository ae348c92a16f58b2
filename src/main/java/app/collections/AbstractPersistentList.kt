/*
 * Base for persistent lists: iteration is built on listIterator, sub-lists on PersistentSubList,
 * and membership on indexOf. Element access, the builder and the add and removeAt variants that
 * return a new list are left to subclasses.
 */
package app.collections

import app.immutable.ImmutableList
import app.immutable.PersistentList
import app.immutable.PersistentSubList

abstract class AbstractPersistentList<E> : AbstractList<E>(), PersistentList<E>, ImmutableList<E> {
    public final override operator fun iterator(): Iterator<E> {
        return listIterator(0)
    }

    final override fun listIterator(): ListIterator<E> {
        return listIterator(0)
    }

    final override fun subList(fromIndex: Int, toIndex: Int): List<E> {
        return PersistentSubList(this, fromIndex, toIndex)
    }

    abstract fun builder(): Builder<E>
    final override fun contains(element: E): Boolean {
        return indexOf(element) != -1
    }

    final override fun containsAll(elements: Collection<E>): Boolean {
        // An empty collection is contained in any list; otherwise each element costs one indexOf
        // scan.
        if (elements.isEmpty()) return true
        for (element in elements) {
            if (!contains(element)) return false
        }
        return true
    }

    abstract fun add(element: E): AbstractPersistentList<E>
    abstract fun removeAt(index: Int): AbstractPersistentList<E>
}
