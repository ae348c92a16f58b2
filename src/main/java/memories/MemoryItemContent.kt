/*
 * Composable that draws the media at index in items as an image. index must lie within items, or
 * the lookup throws.
 */
package memories

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.evrerex.mediastore.Media
import common.MediaImage
import kotlinx.collections.immutable.ImmutableList

internal class MemoryItemContent(private val items: ImmutableList<Media>, private val index: Int) {

    @Composable
    operator fun invoke(contentModifier: Modifier) {
        MediaImage(
            items[index].uri,
            contentModifier,
            null,
            90
        )
    }
}
