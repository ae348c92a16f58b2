/*
 * Steps through a source chosen by kind, keeping a single cursor in index. hasNext compares the
 * cursor with the source's current size, next returns an element and moves the cursor, and remove
 * acts on the element last returned. Removal works only for view group children and tabs; every
 * other kind throws. An unknown kind is treated as an array.
 */
package app.gallery

import android.view.ViewGroup
import androidx.collection.J_2
import app.collections2.ReadOnlyList
import com.evrerex.oneleicaapp.resources.widget.CenteringTabLayout
import util.collections.ReverseList

// Walks one of several sources, picked by kind: the tabs of a tab layout, an item collection,
// the children of a view group, a read-only list, a list back to front, or an array.
class MixedIterator : MutableIterator<Any?> {

    /**
     * Position of the next element for the forward kinds; for the reverse list it counts the
     * elements still to come.
     */
    var index: Int = 0
    val source: Any
    val kind: Int

    // Array constructor
    constructor(array: Array<Any?>) {
        this.source = array
        this.kind = KIND_ARRAY
    }

    // Reverse list constructor; starts at the list's size and counts down
    constructor(reverseList: ReverseList) {
        this.source = reverseList
        this.kind = KIND_REVERSE_LIST
        this.index = reverseList.size()
    }

    constructor(kind: Int, source: Any) {
        this.source = source
        this.kind = kind
    }

    override fun hasNext(): Boolean {
        return when (kind) {
            KIND_ARRAY -> index < (source as Array<*>).size
            KIND_READONLY_LIST -> index < (source as ReadOnlyList<*>).size
            KIND_VIEW_GROUP -> index < (source as ViewGroup).childCount
            KIND_ITEM_COLLECTION -> index < (source as J_2).h()
            KIND_REVERSE_LIST -> index > 0
            KIND_TAB_LAYOUT -> index < (source as CenteringTabLayout).tabCount
            else -> index < (source as Array<*>).size
        }
    }

    override fun next(): Any? {
        when (kind) {
            KIND_READONLY_LIST -> {
                if (!hasNext()) throw NoSuchElementException()
                return (source as ReadOnlyList<*>)[index++]
            }
            KIND_VIEW_GROUP -> {
                val child = (source as ViewGroup).getChildAt(index++) ?: throw IndexOutOfBoundsException()
                return child
            }
            KIND_ITEM_COLLECTION -> {
                val item = (source as J_2).i(index++)
                return item
            }
            KIND_REVERSE_LIST -> {
                val r = source as ReverseList
                // Reads from the front while index counts down: with size 3, index values 3, 2 and
                // 1 give elements 0, 1 and 2, and hasNext is false at 0.
                return r[r.size() - index--]
            }
            KIND_TAB_LAYOUT -> {
                val tab = (source as CenteringTabLayout).f(index++)
                    ?: throw IndexOutOfBoundsException()
                return tab
            }
            else -> {
                return try {
                    (source as Array<Any?>)[index++]
                } catch (e: ArrayIndexOutOfBoundsException) {
                    // Restores the cursor so a failed call leaves the iterator where it was.
                    index--
                    throw NoSuchElementException(e.message)
                }
            }
        }
    }

    override fun remove() {
        when (kind) {
            KIND_VIEW_GROUP -> {
                (source as ViewGroup).removeViewAt(--index)
            }
            KIND_TAB_LAYOUT -> {
                // Steps back to the position of the tab just returned; prevPosition is read before
                // anything changes and is 0 when f is null.
                index--
                val tabLayout: D7.m_2 = source as CenteringTabLayout
                val prevPosition = tabLayout.f?.c ?: 0
                tabLayout.j(index)
                val tabs = tabLayout.e
                val removed = tabs.removeAt(index)
                if (removed != null) {
                    removed.e = null
                    removed.f = null
                    removed.a = null
                    removed.b = null
                    removed.c = -1
                    removed.d = null
                    D7.m_2.b0.c(removed)
                }
                // Walks the tabs that shifted down and sets each one's c to its new position. It
                // records in d the new position of the tab whose old c matched d, or -1 when none
                // matched.
                var newIndex = -1
                var i = index
                val count = tabs.size
                while (i < count) {
                    if (tabs[i].c == tabLayout.d) {
                        newIndex = i
                    }
                    tabs[i].c = i
                    i++
                }
                tabLayout.d = newIndex
                // If prevPosition was the removed position, k gets the tab before it, the first
                // tab when position 0 was removed, or null when no tabs remain; removing position
                // 2 passes the tab now at 1.
                if (prevPosition == index) {
                    val nextSel: D7.i_2? = if (!tabs.isEmpty()) {
                        tabs[maxOf(0, index - 1)]
                    } else null
                    tabLayout.k(nextSel, true)
                }
            } else -> throw UnsupportedOperationException("Operation is not supported for read-only collection")
        }
    }

    companion object {
        private const val KIND_ARRAY = 5
        private const val KIND_READONLY_LIST = 3
        private const val KIND_VIEW_GROUP = 2
        private const val KIND_ITEM_COLLECTION = 1
        private const val KIND_REVERSE_LIST = 4
        private const val KIND_TAB_LAYOUT = 0
    }
}
