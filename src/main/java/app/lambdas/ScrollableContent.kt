/*
 * Draws the scrollable body of the download dialog from a DownloadAssistantUiState: a box filling
 * the space holds a padded column with a header, the selection options, a note and divider, the
 * file-type options, an optional include-videos row and the delete-after-download row. User
 * choices leave through the callbacks passed in, and the two option callbacks are wrapped in
 * OptionCallback objects cached in the composer. Both nodes are set up by the same steps: read the
 * key hash and locals, start the node, create or reuse it, then set its measure policy, locals,
 * key hash and modifier.
 */
package app.lambdas

import app.util2.DownloadComposables
import callbacks.OptionCallback
import nodes.LayoutNodes
import androidx.compose.foundation.layout.FillElement
import c0.x0_2
import v0.b0_2
import v0.L_2
import v0.n_2

class ScrollableContent(
    private val uiState: DownloadAssistantUiState,
    private val onSelectionSelected: (SelectionOption) -> Unit,
    private val onFiletypeSelected: (FiletypeOption) -> Unit,
    private val onIncludeVideosToggled: (Boolean) -> Unit,
    private val onDownloadClicked: (Boolean) -> Unit,
) : Function3<x0_2, n_2, Int, Unit> {
    override fun invoke(scrollState: x0_2, composer: n_2, flags: Int) {
        var flags2 = flags
        // Bit 4 or 2 is added only when flags has neither (flags and 6 is 0), depending on
        // composer.f(scrollState); for example, flags 0 becomes 4 or 2.
        if (((flags and 6) == 0)) {
            flags2 = flags2 or (if (composer.f(scrollState)) 4 else 2)
        }
        // flags2 and 0x13 equals 18 only when bits 16 and 2 are set and bit 1 is clear. Only then,
        // and if composer.y() is also true, is the body skipped through composer.M().
        if (((flags2 and 0x13) == 18) && composer.y()) {
            composer.M()
        } else {
            val base = H0.l.b
            val fillModifier: FillElement = androidx.compose.foundation.layout.d_2.c
            val bias = H0.b_2.h
            // Outer box filling the available space
            val boxPolicy = h0.p_2.e(bias, false)
            val keyHash: Int = composer.P
            val localMap: b0_2 = composer.n()
            val modifier2 = H0.a_2.c(fillModifier, composer)
            val factory = f1.i_2.b
            composer.W()
            // composer.O decides whether the node is built from factory or the existing one is
            // reused; the setters below run in either case.
            if (composer.O) {
                composer.m(factory)
            } else {
                composer.f0()
            }
            val setMeasurePolicy = f1.i_2.e
            v0.d_2.S(boxPolicy, setMeasurePolicy, composer)
            val setLocals = f1.i_2.d
            v0.d_2.S(localMap, setLocals, composer)
            val setKeyHash = f1.i_2.f
            // The key hash is written only on the creating pass or when composer.H() differs from
            // keyHash, so an unchanged node is left as it is.
            if (composer.O || composer.H() != keyHash) {
                LayoutNodes.updateCompositeKeyHash(keyHash, composer, keyHash, setKeyHash)
            }
            val setModifier = f1.i_2.c
            v0.d_2.S(modifier2, setModifier, composer)

            val sizeModifier = G.e_2.d(
                androidx.compose.foundation.layout.d_2.k(base, 420F)
                    .g(androidx.compose.foundation.layout.d_2.a),
                scrollState
            )

            // largeSpacing (16) is both the column's padding and the gap above the
            // delete-after-download row, so changing it moves both.
            val largeSpacing = 16F
            val padded = androidx.compose.foundation.layout.a_2.g(sizeModifier, largeSpacing)

            // Scrollable column with the options, spaced 8 apart
            val smallSpacing = 8F
            // smallSpacing also sets the gap above the file-type and include-videos rows.
            val verticalAlignment = h0.v_2.a(
                h0.j_2.g(smallSpacing),
                H0.b_2.p,
                composer,
                6
            )
            val columnKeyHash: Int = composer.P
            val columnLocalMap: b0_2 = composer.n()
            val contentSpacing = H0.a_2.c(padded, composer)
            composer.W()
            if (composer.O) {
                composer.m(factory)
            } else {
                composer.f0()
            }
            v0.d_2.S(verticalAlignment, setMeasurePolicy, composer)
            v0.d_2.S(columnLocalMap, setLocals, composer)
            if (composer.O || composer.H() != columnKeyHash) {
                LayoutNodes.updateCompositeKeyHash(columnKeyHash, composer, columnKeyHash, setKeyHash)
            }
            v0.d_2.S(contentSpacing, setModifier, composer)
            DownloadComposables.Header(null, composer, 0)

            // A remembered value identical to empty makes the code build a new callback, just as a
            // changed source function does.
            val empty: L_2 = v0.k.a
            val sectionSpacing = 24F

            run {
                val selectionOptions = uiState.selectionOptions
                composer.S(5004770)
                val selectionSource = onSelectionSelected
                val selectionChanged = composer.f(selectionSource)
                var remembered = composer.H()
                // The wrapper is rebuilt and stored through composer.c0 only on this condition.
                // Otherwise the cached OptionCallback is reused, so OptionSelector gets the same
                // instance across recompositions until onSelectionSelected changes.
                if (selectionChanged || remembered === empty) {
                    remembered = OptionCallback(selectionSource, 1)
                    composer.c0(remembered)
                }
                @Suppress("UNCHECKED_CAST")
                val callback = remembered as (SelectionOption) -> Unit
                composer.q(false)
                val selectedOption: SelectionOption = uiState.selectedSelectionOption
                // sectionSpacing (24) fills this slot here and in the divider's modifier below,
                // where the file-type and include-videos rows use smallSpacing and the delete row
                // uses largeSpacing.
                val modifier = androidx.compose.foundation.layout.a_2.k(base, 0.0F, sectionSpacing, 0.0F, 0.0F, 13)
                DownloadComposables.OptionSelector(
                    selectionOptions,
                    selectedOption,
                    callback,
                    modifier,
                    composer,
                    3072
                )
            }

            run {
                DownloadComposables.SelectionNote(null, composer, 0)
                val modifier = androidx.compose.foundation.layout.a_2.k(base, 0.0F, sectionSpacing, 0.0F, 0.0F, 13)
                DownloadComposables.SectionDivider(modifier, composer, 6)
            }

            run {
                // Uses the same caching as the selection callback, keyed on onFiletypeSelected;
                // OptionCallback gets 2 here instead of 1.
                composer.S(5004770)
                val filetypeSource = onFiletypeSelected
                val filetypeChanged = composer.f(filetypeSource)
                var remembered = composer.H()
                if (filetypeChanged || remembered === empty) {
                    remembered = OptionCallback(filetypeSource, 2)
                    composer.c0(remembered)
                }
                @Suppress("UNCHECKED_CAST")
                val filetypeHandler = remembered as (FiletypeOption) -> Unit
                composer.q(false)
                val filetypeModifier = androidx.compose.foundation.layout.a_2.k(base, 0.0F, smallSpacing, 0.0F, 0.0F, 13)
                DownloadComposables.OptionSelector(
                    uiState.filetypeOptions,
                    uiState.selectedFiletypeOption,
                    filetypeHandler,
                    filetypeModifier,
                    composer,
                    3072
                )
            }

            composer.S(177497691)
            // The include-videos row exists only while showIncludeVideos is true; the group around
            // it closes with composer.q(false) either way.
            if (uiState.showIncludeVideos) {
                val videosModifier = androidx.compose.foundation.layout.a_2.k(base, 0.0F, smallSpacing, 0.0F, 0.0F, 13)
                DownloadComposables.IncludeVideosOption(
                    uiState.videoCount,
                    uiState.enableIncludeVideos,
                    uiState.isVideoIncluded,
                    onIncludeVideosToggled,
                    videosModifier,
                    composer,
                    24576
                )
            }
            composer.q(false)

            run {
                val deleteModifier = androidx.compose.foundation.layout.a_2.k(base, 0.0F, largeSpacing, 0.0F, 0.0F, 13)
                val firstInt = 3072
                // onDownloadClicked goes straight to DeleteAfterDownloadOption with the
                // enableDeleteAfterDownload and shouldDeleteAfterDownload values, without a
                // remembered wrapper.
                DownloadComposables.DeleteAfterDownloadOption(
                    firstInt,
                    deleteModifier,
                    onDownloadClicked,
                    composer,
                    uiState.enableDeleteAfterDownload,
                    uiState.shouldDeleteAfterDownload
                )
            }
            // There is one composer.q(true) for each composer.W() above: the column first, then
            // the outer box.
            composer.q(true)
            composer.q(true)
        }
    }
}
