/*
 * Read-only List base in which subclasses supply size and get, and everything else is built on
 * those two. Each index mutator shown here throws UnsupportedOperationException. Lookups, equality
 * and hashing walk indices, and iteration goes through IndexedListIterator. Empty lists share one
 * iterator, and subList returns this, ArrayBackedList.EMPTY or a SubList view, depending on the
 * range length.
 */
package app.util2;

import app.camera.util.FragmentEffects;
import app.camera.util.UiStateBase;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.RandomAccess;

public abstract class ImmutableList extends DownloadAssistantViewModel implements List, RandomAccess {
    /**
     * One iterator over ArrayBackedList.EMPTY at position 0, returned by listIterator for every
     * empty list.
     */
    public static final IndexedListIterator EMPTY_ITERATOR = new IndexedListIterator(ArrayBackedList.EMPTY, 0);

    @Override
    public final void add(int index, Object element) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final boolean addAll(int index, Collection c) {
        throw new UnsupportedOperationException();
    }

    /**
     * Writes size elements starting at offset and returns the next free slot. With size 3 and
     * offset 2 it fills slots 2 to 4 and returns 5. The array must have room for offset plus size,
     * or an ArrayIndexOutOfBoundsException is thrown.
     */
    @Override
    public int copyInto(int offset, Object[] array) {
        int size = size();
        for (int i = 0; i < size; i++) {
            array[offset + i] = get(i);
        }
        return offset + size;
    }

    @Override
    public final boolean contains(Object o) {
        return indexOf(o) >= 0;
    }

    /**
     * Equal to any List of the same size whose elements match pairwise through
     * UiStateBase.areEqual. RandomAccess lists are compared by index and others by walking both
     * iterators. If the other list still has elements after this one runs out, the result is
     * false.
     */
    @Override
    public final boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof List)) {
            return false;
        }
        List list = (List) o;
        int size = size();
        if (size != list.size()) {
            return false;
        }
        if (list instanceof RandomAccess) {
            for (int i = 0; i < size; i++) {
                if (!UiStateBase.areEqual(get(i), list.get(i))) {
                    return false;
                }
            }
            return true;
        }
        IndexedListIterator it1 = listIterator(0);
        Iterator it2 = list.iterator();
        while (it1.hasNext()) {
            if (!it2.hasNext()) {
                return false;
            }
            if (!UiStateBase.areEqual(it1.next(), it2.next())) {
                return false;
            }
        }
        return !it2.hasNext();
    }

    @Override
    public final int hashCode() {
        int size = size();
        int hash = 1;
        for (int i = 0; i < size; i++) {
            hash = (hash * 31) + get(i).hashCode();
        }
        return hash;
    }

    @Override
    public final int indexOf(Object o) {
        // A null argument is never found, so contains(null) is false too.
        if (o == null) {
            return -1;
        }
        int size = size();
        for (int i = 0; i < size; i++) {
            if (o.equals(get(i))) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public final Iterator iterator() {
        return listIterator(0);
    }

    @Override
    public final int lastIndexOf(Object o) {
        if (o == null) {
            return -1;
        }
        for (int size = size() - 1; size >= 0; size--) {
            if (o.equals(get(size))) {
                return size;
            }
        }
        return -1;
    }

    @Override
    public final IndexedListIterator listIterator(int index) {
        int size = size();
        if (index < 0 || index > size) {
            throw new IndexOutOfBoundsException(FragmentEffects.indexMessage("index", index, size));
        }
        return isEmpty() ? EMPTY_ITERATOR : new IndexedListIterator(this, index);
    }

    @Override
    public final ListIterator listIterator() {
        return listIterator(0);
    }

    @Override
    public final Object remove(int index) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final Object set(int index, Object element) {
        throw new UnsupportedOperationException();
    }

    @Override
    public ImmutableList subList(int fromIndex, int toIndex) {
        FragmentEffects.checkRange(fromIndex, toIndex, size());
        int length = toIndex - fromIndex;
        if (length == size()) {
            return this;
        }
        return length == 0 ? ArrayBackedList.EMPTY : new SubList(this, fromIndex, length);
    }
}
