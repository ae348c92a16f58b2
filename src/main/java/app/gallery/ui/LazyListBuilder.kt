/*
 * Adds a run of lazy items to the i0.g_2 scope it is invoked with, in one of two kinds that the
 * constructor fixes. Each kind builds a LazyItemContent of the matching kind and wraps it in
 * D0.d_2 with true and -1091073711. It passes that wrapper to scope.f together with the item count
 * and an ItemContentType. Fields are handed on under other roles, so the argument order in each
 * LazyItemContent call decides what each field becomes.
 */
package app.gallery.ui

import F0.v_2
import i0.x_2
import lists.ItemContentType

class LazyListBuilder : se.k {

    @JvmField val kind: Int

    @JvmField val items: Collection<*>
    @JvmField val columns: Any?
    @JvmField val modifier: Any?
    @JvmField val state: Any?
    @JvmField val extra: Int
    @JvmField val content: Any?

    constructor(items: Kf.a_2, columns: Kf.a_2, modifier: Kf.a_2, state: se.k, extra: Int, content: D0.d_2) {
        kind = 0
        this.items = items
        this.columns = columns
        this.modifier = modifier
        this.state = state
        this.extra = extra
        this.content = content
    }

    constructor(
        items: List<*>,
        columns: androidx.compose.foundation.layout.c_2,
        extra: Int,
        modifier: Uf.c_2,
        state: x_2,
        content: v_2,
    ) {
        kind = 1
        this.items = items
        this.columns = columns
        this.extra = extra
        this.modifier = modifier
        this.state = state
        this.content = content
    }

    override fun invoke(scopeArg: Any?): Any? {
        val scope = scopeArg as i0.g_2
        when (kind) {
            0 -> {
                val itemsLocal = items as Kf.a_2
                // Rows come from ee.n_2.q0(itemsLocal), but the original itemsLocal is passed as
                // itemCount, so the divider bound in LazyItemContent uses the original
                // collection's size.
                val galleryItems = ee.n_2.q0(itemsLocal)
                val size = galleryItems.size
                val contentType = ItemContentType(galleryItems, 2)
                val extra = this.extra
                val divider = content as D0.d_2
                val selectable = columns as Kf.a_2
                val selected = modifier as Kf.a_2
                val onClick = state as se.k
                // Here columns becomes selUI, modifier becomes the selected set, state becomes
                // onClick, extra becomes itemNumber and content becomes the divider.
                val itemContent = LazyItemContent(galleryItems, selectable, selected, onClick, extra, itemsLocal, divider)
                scope.f(size, null, contentType, D0.d_2(itemContent, true, -1091073711))
                return de.x_2.a
            }
            else -> {
                val itemsLocal = items as List<*>
                val size = itemsLocal.size
                // ItemContentType gets 3 here and 2 in kind 0.
                val contentType = ItemContentType(itemsLocal, 3)
                val scrollScope = modifier as Uf.c_2
                val listState = state as x_2
                val focus = content as v_2
                val layout = columns as androidx.compose.foundation.layout.c_2
                val extra = this.extra
                // The same list is passed as both items and options, while modifier, state and
                // content become the scroll scope, the list state and the v_2 for
                // OptionMeasurePolicy.
                val itemContent = LazyItemContent(itemsLocal, layout, itemsLocal, extra, scrollScope, listState, focus)
                scope.f(size, null, contentType, D0.d_2(itemContent, true, -1091073711))
                return de.x_2.a
            }
        }
    }
}
