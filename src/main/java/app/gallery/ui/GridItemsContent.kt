/*
 * Lays out one grid row of three cells for a given row index. It first emits a row node built from
 * colors and a fixed alignment. For each column it then emits either a box holding the content
 * that onItemClick produces for items[index], or an empty cell painted with
 * GalleryColors.emptyCell. The row node and each box node go through the same sequence of composer
 * calls, and every S or W call is closed by a matching q call so the nesting stays balanced.
 */
package app.gallery.ui

import H0.o_2
import O0.I_2
import h0.V_2
import h0.X_2
import palette.GalleryColors
import v0.n_2

class GridItemsContent(
    @JvmField val modifier: o_2,
    @JvmField val colors: h0.g_2,
    @JvmField val columns: Int,
    @JvmField val onItemClick: D0.d_2,
    @JvmField val items: List<*>,
) : se.p_2 {

    override fun i(scope: Any?, row: Any?, composerArg: Any?, changedArg: Any?): Any? {
        val rowIndex = (row as Number).toInt()
        val composer = composerArg as n_2
        val changed = (changedArg as Number).toInt()
        // Adds 32 when composer.d(rowIndex) reports a change and 16 otherwise, unless the caller
        // already set bits 16 or 32 in changed.
        val dirty = if ((changed and 0x30) == 0) changed or (if (composer.d(rowIndex)) 32 else 16) else changed
        // Skips the row only when bits 16 and 128 are set, bit 1 is clear and composer.y() is
        // true; e.g. changed 0 with d false gives 16, which never matches.
        if ((dirty and 0x91) == 144 && composer.y()) {
            composer.M()
        } else {
            val rowAlignment = H0.b_2.m
            val rowPolicy = V_2.a(colors, rowAlignment, composer, 0)
            val rowHash = composer.P
            val rowLocals = composer.n()
            val rowModifier = H0.a_2.c(modifier, composer)
            val rowFactory = f1.i_2.b
            composer.W()
            // composer.O picks composer.m(rowFactory) over composer.f0(); each box below repeats
            // the same branch with its own factory.
            if (composer.O) {
                composer.m(rowFactory)
            } else {
                composer.f0()
            }
            v0.d_2.S(rowPolicy, f1.i_2.e, composer)
            v0.d_2.S(rowLocals, f1.i_2.d, composer)
            val rowSetHash = f1.i_2.f
            // Re.f_2.t runs with rowHash when composer.O is true or the value from composer.H()
            // differs from rowHash; boxes use the same test with boxHash.
            if (composer.O || composer.H() != rowHash) {
                Re.f_2.t(rowHash, composer, rowHash, rowSetHash)
            }
            v0.d_2.S(rowModifier, f1.i_2.c, composer)
            val rowScope = X_2.a
            composer.S(-1988710082)
            // Three cells per row; cells past the end of the list are filled with a spacer.
            for (column in 0 until 3) {
                val index = 3 * rowIndex + column
                val count = columns
                val base = H0.l.b
                // The cutoff is the columns field, not items.size; with columns 7 and rowIndex 2
                // the indices are 6, 7 and 8, so only index 6 gets a box and indices 7 and 8 get
                // empty cells.
                if (index < count) {
                    composer.S(-1520333438)
                    // Filled and empty cells are both built from X_2.a(rowScope, base, 1.0f), so
                    // every cell gets the same sizing arguments.
                    val cellModifier = X_2.a(rowScope, base, 1.0f)
                    val boxPolicy = h0.p_2.e(H0.b_2.d, true)
                    val boxHash = composer.P
                    val boxLocals = composer.n()
                    val boxModifier = H0.a_2.c(cellModifier, composer)
                    val boxFactory = f1.i_2.b
                    composer.W()
                    if (composer.O) {
                        composer.m(boxFactory)
                    } else {
                        composer.f0()
                    }
                    v0.d_2.S(boxPolicy, f1.i_2.e, composer)
                    v0.d_2.S(boxLocals, f1.i_2.d, composer)
                    val boxSetHash = f1.i_2.f
                    if (composer.O || composer.H() != boxHash) {
                        Re.f_2.t(boxHash, composer, boxHash, boxSetHash)
                    }
                    v0.d_2.S(boxModifier, f1.i_2.c, composer)
                    val boxScope = androidx.compose.foundation.layout.b_2.a
                    val item = items[index]
                    onItemClick.i(boxScope, item, composer, 6)
                    composer.q(true)
                    composer.q(false)
                } else {
                    composer.S(-1520075859)
                    h0.c_2.b(
                        androidx.compose.foundation.a_2.b(X_2.a(rowScope, base, 1.0f), GalleryColors.emptyCell, I_2.a),
                        composer
                    )
                    composer.q(false)
                }
            }
            composer.q(false)
            composer.q(true)
        }
        return de.x_2.a
    }

}
