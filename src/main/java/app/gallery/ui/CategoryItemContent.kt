/*
 * Renders one category-list row for a given index. It reads the ListEntry at that index and takes
 * an image URI when the entry is an ImageItem and a subtitle when it is a SubtitledItem. It checks
 * whether the entry is in selectedItems and passes these values to CategoryRow.render along with a
 * cached ItemClickAction. After every row except the last, counted against itemCount, it invokes
 * onDelete.
 */
package app.gallery.ui

import entries.SubtitledItem
import v0.n_2
import widgets.CategoryRow

class CategoryItemContent(
    @JvmField val items: List<*>,
    @JvmField val selectedItems: Kf.a_2,
    @JvmField val onItemClick: se.k,
    @JvmField val titleStyle: D0.d_2,
    @JvmField val subtitleStyle: D0.d_2,
    @JvmField val itemCount: Kf.a_2,
    @JvmField val onDelete: se.n_2,
) : kotlin.jvm.internal.m_2(4), se.p_2 {

    override fun i(scopeArg: Any?, indexArg: Any?, composerArg: Any?, changedArg: Any?): Any? {
        val scope = scopeArg as i0.c_2
        val index = (indexArg as Number).toInt()
        val composer = composerArg as n_2
        val changed = (changedArg as Number).toInt()
        // Bit 4 or 2 is added only when the caller left bits 1 and 2 of changed clear;
        // composer.f(scope) returning true picks 4, otherwise 2.
        val dirty = if ((changed and 6) == 0) {
            (if (composer.f(scope)) 4 else 2) or changed
        } else {
            changed
        }
        // The body is skipped only when the masked value is exactly 146 (bits 2, 16 and 128 set,
        // bit 1 clear) and composer.y() is true; e.g. changed 0 with both checks false gives 2 or
        // 16 = 18, which never matches, so the row renders.
        if (((if ((changed and 0x30) == 0) dirty or (if (composer.d(index)) 32 else 16) else dirty) and 0x93) == 146 &&
            composer.y()
        ) {
            composer.M()
        } else {
            val item = items[index] as ListEntry
            composer.S(-1120460944)
            val title = item.title
            val imageItem = if (item is ImageItem) item else null
            val imageUri = imageItem?.imageUri()
            val subtitledItem = if (item is SubtitledItem) item else null
            val subtitle = subtitledItem?.subtitle
            val selected = selectedItems.contains(item)
            val itemNumber = item.itemNumber()
            composer.S(-1633490746)
            val onClick = onItemClick
            val invalid = composer.f(onClick) or composer.i(item)
            var action = composer.H()
            // The cached action is rebuilt when onItemClick or the item reports a change, or when
            // nothing is stored yet (v0.k.a).
            if (invalid || action === v0.k.a) {
                action = ItemClickAction(onClick, item, 0)
                composer.c0(action)
            }
            val clickAction = action as se.a_2
            composer.q(false)
            CategoryRow.render(
                title, selected, clickAction, titleStyle, null, itemNumber, imageUri, subtitle, subtitleStyle,
                composer, 0
            )
            composer.S(518061795)
            // The bound comes from itemCount's size, not from items; with 5 entries, indices 0 to
            // 3 call onDelete and index 4 does not.
            if (index < itemCount.size - 1) {
                onDelete.invoke(composer, 0)
            }
            composer.q(false)
            composer.q(false)
        }
        return de.x_2.a
    }
}
