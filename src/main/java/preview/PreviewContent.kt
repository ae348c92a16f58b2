/*
 * Bundles a preview state, its layout data and the user callbacks, and renders the matching
 * preview composable. renderPreview branches on the state's type: the loading view takes its image
 * from layout, while the saving, printing and showing views take it from the state. index is
 * passed as titleRes on every screen.
 */
package preview

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.util2.ImagePreviewLoading
import app.util2.ImagePreviewPrint
import app.util2.ImagePreviewSaving
import app.util2.ImagePreviewShowing
import ui.cameraheader.HeaderAction

class PreviewContent(
    val state: PreviewState,
    val onBack: HeaderAction,
    val index: Int,
    val layout: ImageContent,
    val onPrint: () -> Unit,
    val onShare: () -> Unit,
    val onSelect: (Android11SaveResultAware) -> Unit,
    val onClose: () -> Unit
) {

    @Composable
    fun renderPreview(paddingValues: PaddingValues) {
        // Every branch gets this same padded modifier, so the caller's padding applies whichever
        // view is shown.
        val modifier = Modifier.padding(paddingValues)
        // Only the loading view gets print and share buttons and reads isPrintEnabled; the showing
        // view wires onSelect to share targets and onClose to its dialog.
        when (state) {
            is PrintGalleryPresenter.Loading -> ImagePreviewLoading(
                onBackClick = onBack,
                titleRes = index,
                image = layout.image,
                isPrintEnabled = layout.isPrintEnabled,
                onPrintClick = onPrint,
                onShareClick = onShare,
                modifier = modifier
            )
            is PrintGalleryPresenter.PrintImageContent -> ImagePreviewSaving(
                onBackClick = onBack,
                titleRes = index,
                image = state.image,
                modifier = modifier
            )
            is Printing -> ImagePreviewPrint(
                onBackClick = onBack,
                titleRes = index,
                image = state.image,
                frameProgress = state.frameProgress,
                progress = state.printProgress,
                modifier = modifier
            )
            is PrintGalleryPresenter.ShareDoneState -> ImagePreviewShowing(
                onBackClick = onBack,
                titleRes = index,
                image = state.image,
                dateText = layout.dateTaken,
                onShareTo = onSelect,
                showDialog = onClose,
                modifier = modifier
            )
        }
    }
}
