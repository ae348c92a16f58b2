/*
 * Turns an untyped UI callback value into view model work, with kind choosing how the value is
 * read. Code 0 takes a Bitmap, 1 a ShareTag, 2 a media index, and any other code a delete
 * confirmation Boolean. A value of the wrong type throws ClassCastException at the cast. Slow work
 * such as sharing and bitmap loading runs on the view model's io dispatcher inside viewModelScope,
 * so it is cancelled together with the view model.
 */
package memories

import analytics4.AnalyticsEvent
import android.graphics.Bitmap
import androidx.lifecycle.viewModelScope
import com.evrerex.feature.qualara.memories.MemoriesFragment
import com.evrerex.firmwaredownload.search.FirmwareSearchDispatcher
import kotlinx.coroutines.launch
import memories.MemoriesOpenedLambda

class MemoriesEventHandler(
    private val kind: Int,
    private val fragment: MemoriesFragment,
) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        val viewModel = fragment.viewModel
        when (kind) {
            0 -> {
                val bitmap = value as Bitmap
                viewModel.viewModelScope.launch(viewModel.dispatchers.io) {
                    shareMemory(viewModel, bitmap)
                }
            }
            1 -> {
                val shareTag = value as ShareTag
                when (shareTag) {
                    ShareTag.FIRST -> {
                        // The share target is the item on the current page of the state snapshot
                        // read at the time of the click.
                        val state = viewModel.state.value
                        viewModel.emit(
                            ShareMediaAction(state.items[state.currentPage])
                        )
                    }
                    ShareTag.SECOND -> {
                        val state = viewModel.state.value
                        val media = state.items[state.currentPage]
                        // The media is read before the launch, so a later page change does not
                        // alter which item gets loaded.
                        viewModel.viewModelScope.launch(viewModel.dispatchers.io) {
                            loadMediaBitmap(viewModel, media)
                        }
                    }
                    ShareTag.THIRD -> viewModel.dispatch(FirmwareSearchDispatcher(16))
                }
            }
            2 -> {
                val mediaIndex = value as Int
                viewModel.dispatch(MemoriesOpenedLambda(mediaIndex, 2))
            }
            else -> {
                val confirmation = value as Boolean
                // This dispatch happens whether or not the user confirmed; only a true
                // confirmation deletes the current item and logs the event.
                viewModel.dispatch(FirmwareSearchDispatcher(15))
                if (confirmation) {
                    val state = viewModel.state.value
                    val media = state.items[state.currentPage]
                    viewModel.emit(DeleteAction(media))
                    viewModel.analytics.logEvent(AnalyticsEvent("Memory deleted", emptyMap()))
                }
            }
        }
    }
}
