/*
 * Draws the Looks catalog's collapsing top bar: a Box whose height follows toolbarState, with the
 * back button pinned to its top start and the title to its bottom start, so the title moves up as
 * the bar shrinks.
 */
package app.camera.layout

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.evrerex.oneleicaapp.R
import theme.LocalAppTypography
import toolbar.CollapsingToolbarState

/** The catalog's top bar: a back button and the title, as high as [toolbarState] says. */
@Composable
fun LooksTopBar(state: LooksCatalogUiState, toolbarState: CollapsingToolbarState, onBack: () -> Unit) {
    // toolbarState.height is a pixel value; it is converted to dp with the current density, so the
    // bar's height is read again on each recomposition.
    val height = with(LocalDensity.current) { toolbarState.height.toDp() }
    Box(modifier = Modifier.fillMaxWidth().height(height)) {
        IconButton(onClick = onBack, modifier = Modifier.align(Alignment.TopStart)) {
            Icon(Icons.Filled.ArrowBack, contentDescription = stringResource(R.string.leica_looks_back))
        }
        Text(
            text = stringResource(R.string.leica_looks_title),
            style = LocalAppTypography.current.headline,
            modifier = Modifier.align(Alignment.BottomStart).padding(start = 20.dp, bottom = 12.dp),
        )
    }
}
