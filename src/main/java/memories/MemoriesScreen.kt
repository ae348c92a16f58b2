/*
 * Reads the view model's state as Compose state, so each change redraws the screen, and shows the
 * memory at currentPage. Turning the page goes through showPage, and printing adds a PrintAction
 * to the state's events. Sharing calls share, while delete only raises isAskingForDeletion, so the
 * screen never changes files or pages itself.
 */
package memories

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import android.graphics.BitmapFactory
import com.evrerex.feature.qualara.R

/**
 * The memories in their plainest form: a photo on its way from the camera with its progress, the
 * memory on the current page with its place among them, the buttons to turn the page, and to
 * print, share or delete it; a line of text while there are none.
 */
@Composable
internal fun MemoriesScreen(viewModel: CameraMainViewModel) {
    val uiState by viewModel.state.collectAsState()
    Column(
        modifier = Modifier.fillMaxSize().background(Color.Black).padding(16.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        val receiving = uiState.receivingState.step as? ReceivingImageState
        // Only a ProgressUpdate sets showSheet true; a saved file, a finished round or a finished
        // import clears it, so the bar hides as soon as the photo is saved.
        if (uiState.receivingState.showSheet && receiving != null) {
            Text(stringResource(R.string.memories_receiving), color = Color.White)
            LinearProgressIndicator(progress = { receiving.progress })
        }
        // getOrNull turns an empty list or a page past the end into the no-memory case instead of
        // an exception.
        val memory = uiState.items.getOrNull(uiState.currentPage)
        if (memory == null) {
            // Nothing is shown during the first load, so an empty folder isn't reported before it
            // has been read.
            if (!uiState.isLoading) Text(stringResource(R.string.memories_empty), color = Color.White)
            Spacer(Modifier.weight(1f))
            return@Column
        }
        // One-based for the user: page 0 of 3 reads 1 / 3.
        Text("${uiState.currentPage + 1} / ${uiState.items.size}", color = Color.White)
        val image = BitmapFactory.decodeFile(memory.uri.path)
        if (image != null) {
            Image(image.asImageBitmap(), contentDescription = memory.displayName, modifier = Modifier.weight(1f))
        } else {
            // A file that fails to decode still takes the image's space, which keeps the buttons
            // at the bottom.
            Spacer(Modifier.weight(1f))
        }
        Row {
            Button(onClick = { viewModel.showPage(uiState.currentPage - 1) }, enabled = uiState.currentPage > 0) { Text("<") }
            Button(onClick = { viewModel.emit(PrintAction(memory)) }) { Text(stringResource(R.string.qualara_print)) }
            Button(onClick = { viewModel.share(memory) }) { Text(stringResource(R.string.qualara_share)) }
            Button(onClick = { viewModel.updateState { it.copy(isAskingForDeletion = true) } }) { Text(stringResource(R.string.delete_gallery)) }
            // With 3 items, page 2 disables this button because 2 < 2 is false, so showPage is
            // never asked for a page past the end.
            Button(onClick = { viewModel.showPage(uiState.currentPage + 1) }, enabled = uiState.currentPage < uiState.items.size - 1) { Text(">") }
        }
    }
}
