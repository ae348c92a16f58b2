/*
 * Collects the fragment's state flow and forwards each event to the matching fragment method,
 * covering loading, sending, sharing, printing, errors and quality updates; collect suspends for
 * as long as the collection runs.
 */
package preview

import com.evrerex.feature.qualara.print.preview.PrintPreviewFragment

internal class PreviewCollector(private val fragment: PrintPreviewFragment) {
    suspend fun collect() {
        fragment.state.stateFlow.collect { event ->
            when (event) {
                PrintGalleryPresenter.Loading -> fragment.showLoading()
                is PrintGalleryPresenter.PrintImageContent -> fragment.startSending(event.image)
                is PrintGalleryPresenter.ShareDoneState -> fragment.finishShowingImage(event.image)
                is Printing -> {
                    // Both calls get the same values, progress update first; note that
                    // frameProgress is passed before printProgress here.
                    fragment.updatePrintPlaying(event.frameProgress, event.printProgress)
                    fragment.startPrint(event.image, event.frameProgress, event.printProgress)
                }
                is PrintGalleryPresenter.Error -> fragment.handleError(event.errorMessage)
                is PrintGalleryPresenter.UpdateImageQuality -> fragment.updateImageQuality(event.payload)
            }
        }
    }
}
