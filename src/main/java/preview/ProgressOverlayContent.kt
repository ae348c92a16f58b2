/*
 * Progress overlay with an icon, a title and a description from resources, padded 40 dp at the
 * bottom; its AnimatedVisibilityScope receiver means it is called inside an animated visibility
 * content block.
 */
package preview

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.util2.IconPainter
import app.util2.ProgressOverlay
import app.util2.StringResources

@Composable
fun AnimatedVisibilityScope.ProgressOverlayContent() {
  ProgressOverlay(
      icon = IconPainter.painter(R.drawable.ic_preview_sending_film, 0),
      title = StringResources.get(R.string.preview_progress_title),
      description = StringResources.get(R.string.preview_progress_text),
      modifier = Modifier.padding(bottom = 40.dp))
}
