/*
 * Draws one lazy-list row for a list chosen by caseIndex: a camera row with selected and loading
 * flags, a lens row with a divider, or a look card with a favourite flag. Each branch casts
 * items[index] and state to its own types, so a mismatched caseIndex throws ClassCastException.
 */
package app.camera.dispatch

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.camera.layout.LookCard
import app.camera.util.ComposableScreens
import app.camera.util.LensScreen
import app.net.tls.FlowCollectorHelper

// caseIndex selects which list's item content is drawn for the item at the given index
internal class ItemContentLambda(private val items: List<Any>, private val state: Any, private val onItemClick: kotlin.jvm.functions.Function1<Any, kotlin.Unit>, private val caseIndex: Int) {
            @Composable
            operator fun invoke(itemScope: LazyItemScope, index: Int) {
        when (caseIndex) {
            0 -> {
                val l = items[index] as app.camera2.LeicaLooksCamera
                // A camera counts as selected only while it is the one being loaded, and this cast
                // also smart-casts state for the next line.
                val isSelected = l == (state as SelectCamera).loadingCamera

                // Example: while camera A loads, row B gets selected false and loading true; with
                // nothing loading both flags are false.
                val isOtherLoading = state.loadingCamera != null && l != state.loadingCamera

                FlowCollectorHelper.CameraItem(
                    camera = l,
                    selected = isSelected,
                    loading = isOtherLoading,
                    onClick = onItemClick,
                    modifier = Modifier.padding(horizontal = 16.dp)
                )
            }
            1 -> {
                val lens = items[index] as app.lens.Lens
                // Selection is an equality check against selectedLens, and a click passes the lens
                // itself to onItemClick.
                val selected = (state as obvaren.ui.ObvaRenManualSelectionUiState).selectedLens == lens
                LensScreen.LensItem(lens, selected, Modifier.clickable { onItemClick(lens) })
                // no divider after the last lens
                if (index != state.selectableLenses.lastIndex) ComposableScreens.showDivider()
            }
            else -> {
                val l = items[index] as app.camera2.LookBase
                // Favourite status is looked up by the look's id, not by the look object.
                val isFavorite = (state as app.collections2.LooksCollection).contains(l.id)
                LookCard(
                    l,
                    { onItemClick(l) },
                    Modifier.fillMaxWidth(),
                    isFavorite
                )
            }
        }
            }
}
