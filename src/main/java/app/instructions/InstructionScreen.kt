package app.instructions

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.evrerex.oneleicaapp.R
import kotlinx.coroutines.launch

/**
 * The instruction screen: a close action, the title, one page per step and a button that moves
 * to the next step, or closes the screen on the last one.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun InstructionScreen(state: InstructionUiState, onClose: () -> Unit) {
    // The count is read through an updated state, so the pager follows the steps once they load.
    val instructions by rememberUpdatedState(state.instructions)
    val pagerState = rememberPagerState(pageCount = { instructions.size })
    val scope = rememberCoroutineScope()
    Surface(Modifier.fillMaxSize(), color = MaterialTheme.colorScheme.background) {
        Column(horizontalAlignment = Alignment.CenterHorizontally) {
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End) {
                TextButton(onClick = onClose) { Text(stringResource(R.string.instruction_close)) }
            }
            state.title?.let {
                Text(stringResource(it), Modifier.padding(horizontal = 32.dp), textAlign = TextAlign.Center,
                    style = MaterialTheme.typography.titleLarge)
            }
            // The pager comes in with the loaded steps, so its first layout has them all.
            if (state.instructions.isEmpty()) Spacer(Modifier.weight(1f))
            else {
                HorizontalPager(pagerState, Modifier.weight(1f).padding(vertical = 24.dp)) { page ->
                    InstructionPagerContent(state.instructions, 96.dp, page)
                }
                val isLastPage = pagerState.currentPage == state.instructions.size - 1
                Button(
                    onClick = { if (isLastPage) onClose() else scope.launch { PageScrollCoroutine(pagerState) } },
                    modifier = Modifier.fillMaxWidth().padding(start = 48.dp, end = 48.dp, bottom = 48.dp)
                ) {
                    Text(stringResource(if (isLastPage) R.string.instruction_done else R.string.instruction_next))
                }
            }
        }
    }
}
