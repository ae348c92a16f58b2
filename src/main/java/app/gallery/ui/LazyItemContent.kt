/*
 * Builds per-index content for two kinds of lazy list, and the constructor used fixes the kind.
 * Kind 0 renders a ListEntry as a SelectableRow with a checked state from selUI, a selected state
 * from columns and a cached ItemClickAction, then invokes extra after every index except the last.
 * Kind 1 renders an Option as an OptionChip inside a node measured by a cached
 * OptionMeasurePolicy. The chip counts as selected when its labelRes equals itemNumber and gets a
 * cached OptionClickAction. The fields are untyped and shared, so each branch of i casts them to
 * the types its constructor stored.
 */
package app.gallery.ui

import F0.v_2
import i0.x_2
import options.Option
import options.OptionClickAction
import options.OptionMeasurePolicy
import app.util2.StringResources
import v0.n_2
import widgets.OptionChip
import widgets.SelectableRow

class LazyItemContent : kotlin.jvm.internal.m_2, se.p_2 {

    /**
     * Set to 0 by the first constructor and 1 by the second; i casts every shared field according
     * to this value.
     */
    @JvmField val kind: Int
    @JvmField val items: List<*>
    /**
     * Kind 0 stores a nullable Kf.a_2 here for the checked state and a Kf.a_2 in columns for the
     * selected state; kind 1 stores the layout here and the option list in columns, and both go
     * into OptionMeasurePolicy.
     */
    @JvmField val selUI: Any?
    @JvmField val columns: Collection<*>
    /**
     * Kind 0 holds the se.k given to ItemClickAction, and passes itemNumber through to
     * SelectableRow.render; kind 1 holds the x_2 given to OptionClickAction, and compares
     * itemNumber with each option's labelRes.
     */
    @JvmField val onClick: Any?
    @JvmField val itemNumber: Int
    /**
     * Kind 0 holds the collection whose size bounds the extra call and keeps a D0.d_2 in extra;
     * kind 1 holds the Uf.c_2 given to OptionClickAction and keeps a v_2 in extra for
     * OptionMeasurePolicy.
     */
    @JvmField val itemCount: Any?
    @JvmField val extra: Any?

    constructor(
        items: List<*>,
        selUI: Kf.a_2?,
        columns: Kf.a_2,
        onClick: se.k,
        itemNumber: Int,
        itemCount: Kf.a_2,
        extra: D0.d_2,
    ) : super(4) {
        kind = 0
        this.items = items
        this.selUI = selUI
        this.columns = columns
        this.onClick = onClick
        this.itemNumber = itemNumber
        this.itemCount = itemCount
        this.extra = extra
    }

    constructor(
        items: List<*>,
        selUI: androidx.compose.foundation.layout.c_2,
        columns: List<*>,
        itemNumber: Int,
        itemCount: Uf.c_2,
        onClick: x_2,
        extra: v_2,
    ) : super(4) {
        kind = 1
        this.items = items
        this.selUI = selUI
        this.columns = columns
        this.itemNumber = itemNumber
        this.itemCount = itemCount
        this.onClick = onClick
        this.extra = extra
    }

    override fun i(scopeArg: Any?, indexArg: Any?, composerArg: Any?, changedArg: Any?): Any? {
        when (kind) {
            0 -> {
                val scope = scopeArg as i0.c_2
                val idx = (indexArg as Number).toInt()
                val composer = composerArg as n_2
                val changed = (changedArg as Number).toInt()
                val dirty = if ((changed and 6) == 0) {
                    (if (composer.f(scope)) 4 else 2) or changed
                } else {
                    changed
                }
                if (((if ((changed and 0x30) == 0) dirty or (if (composer.d(idx)) 32 else 16) else dirty) and 0x93) == 146 &&
                    composer.y()
                ) {
                    composer.M()
                } else {
                    val item = items[idx] as ListEntry
                    composer.S(-231497703)
                    val title = item.title
                    val imageItem = if (item is ImageItem) item else null
                    val imageUri = imageItem?.imageUri()
                    val key = item.itemNumber()
                    // checked is false whenever selUI is null, so kind 0 can render without a
                    // selection set.
                    val selectable = selUI as Kf.a_2?
                    val checked = selectable != null && selectable.contains(item)
                    val selected = (columns as Kf.a_2).contains(item)
                    composer.S(-1633490746)
                    val click = onClick as se.k
                    val invalid = composer.f(click) or composer.i(item)
                    var action = composer.H()
                    if (invalid || action === v0.k.a) {
                        // This passes flag 1, while CategoryItemContent passes 0 for the same
                        // action type.
                        action = ItemClickAction(click, item, 1)
                        composer.c0(action)
                    }
                    val clickAction = action as se.a_2
                    composer.q(false)
                    SelectableRow.render(title, clickAction, key, itemNumber, null, imageUri, checked, selected, composer, 0)
                    composer.S(2070757504)
                    // As in CategoryItemContent, the last index by itemCount's size gets no extra
                    // call; with 3 entries, only indices 0 and 1 invoke it.
                    if (idx < (itemCount as Kf.a_2).size - 1) {
                        (extra as D0.d_2).invoke(composer, 0)
                    }
                    composer.q(false)
                    composer.q(false)
                }
                return de.x_2.a
            }
            else -> {
                val scope = scopeArg as i0.c_2
                val idx = (indexArg as Number).toInt()
                val composer = composerArg as n_2
                val changed = (changedArg as Number).toInt()
                var dirty = if ((changed and 6) == 0) {
                    (if (composer.f(scope)) 4 else 2) or changed
                } else {
                    changed
                }
                if ((changed and 0x30) == 0) {
                    dirty = dirty or (if (composer.d(idx)) 32 else 16)
                }
                if ((dirty and 0x93) == 146 && composer.y()) {
                    composer.M()
                } else {
                    val labelRes = (items[idx] as Option).labelRes
                    composer.S(-1849560915)
                    composer.S(-1224400529)
                    val layout = selUI as androidx.compose.foundation.layout.c_2
                    val layoutChanged = composer.f(layout)
                    // For dirty bits 0x20 the value is 0x20 xor 0x30 = 16 and (dirty and 0x30) is
                    // 32, so the index counts as changed; for 0x10 they are 32 and 16, so it does
                    // not; only results above 32, such as 0x50 giving 96, ask composer.d(idx)
                    // again.
                    val indexBits = (dirty and 0x70) xor 0x30
                    // The measure policy is rebuilt when the layout changed per composer.f, the
                    // index changed by the test above, or composer.i reports the option list
                    // changed.
                    val policyInvalid = layoutChanged or (indexBits > 32 && composer.d(idx) || (dirty and 0x30) == 32)
                    val options = columns as List<*>
                    val invalid = policyInvalid or composer.i(options)
                    var policy = composer.H()
                    val empty = v0.k.a
                    if (invalid || policy === empty) {
                        policy = OptionMeasurePolicy(layout, idx, options, extra as v_2)
                        composer.c0(policy)
                    }
                    val measurePolicy = policy as d1.H_2
                    composer.q(false)
                    val base = H0.l.b
                    val nodeHash = composer.P
                    val locals = composer.n()
                    val nodeModifier = H0.a_2.c(base, composer)
                    val factory = f1.i_2.b
                    composer.W()
                    if (composer.O) {
                        composer.m(factory)
                    } else {
                        composer.f0()
                    }
                    v0.d_2.S(measurePolicy, f1.i_2.e, composer)
                    v0.d_2.S(locals, f1.i_2.d, composer)
                    val setHash = f1.i_2.f
                    if (composer.O || composer.H() != nodeHash) {
                        Re.f_2.t(nodeHash, composer, nodeHash, setHash)
                    }
                    v0.d_2.S(nodeModifier, f1.i_2.c, composer)
                    val label = StringResources.string(labelRes, composer)
                    // labelRes is compared with itemNumber directly, so a chip shows as selected
                    // only when itemNumber holds that same resource id.
                    val isSelected = labelRes == itemNumber
                    composer.S(-1746271574)
                    val scrollScope = itemCount as Uf.c_2
                    val scopeChanged = composer.i(scrollScope)
                    val listState = onClick as x_2
                    val stateChanged = scopeChanged or composer.f(listState)
                    // The click action is rebuilt on an index change by the same test as the
                    // policy, or when composer.i(scrollScope) or composer.f(listState) reports a
                    // change.
                    val clickInvalid = (indexBits > 32 && composer.d(idx) || (dirty and 0x30) == 32) or stateChanged
                    var action = composer.H()
                    if (clickInvalid || action === empty) {
                        action = OptionClickAction(scrollScope, listState, idx)
                        composer.c0(action)
                    }
                    val clickAction = action as se.a_2
                    composer.q(false)
                    OptionChip.render(label, isSelected, null, clickAction, composer, 0)
                    // q(true) closes the W() opened before the node, and the following q(false)
                    // closes the S(-1849560915) opened at the start.
                    composer.q(true)
                    composer.q(false)
                }
                return de.x_2.a
            }
        }
    }

}
