/*
 * Compose pieces for a memories card, plus a text check. MemoriesRow puts the content in a
 * fixed-height clickable surface. MediaThumbnailRow draws up to two previews overlapped, the
 * second behind and offset. containsLetters reports whether a string has letters or any non-ASCII
 * character.
 */
package app.util2

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Surface
import androidx.compose.material.contentColorFor
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import app.ui.actions.LooksSettingsContent
import app.ui2.DateCard
import app.ui2.MediaThumbnail
import com.evrerex.mediastore.Media
import kotlinx.collections.immutable.ImmutableList
import theme.LocalThemeColors

@Composable
fun IconPlaceholder(modifier: Modifier = Modifier) {
    // Fixed at 66 dp with a circular surface-colored background behind the drawable.
    Image(
        painter = painterResource(R.drawable.check),
        contentDescription = null,
        modifier = modifier.size(66.dp).background(LocalThemeColors.current.surface, CircleShape),
    )
}

@Composable
fun MemoriesRow(state: Boolean, memories: ImmutableList<Media>, onClick: () -> Unit, modifier: Modifier) {
    // Full width, with a fixed height of 100 dp whatever the content.
    val rowModifier = modifier.fillMaxWidth().height(100.dp)
    val color = LocalThemeColors.current.surface
    // RoundedCornerShape(8) with an Int means 8 percent corners, not 8 dp.
    Surface(
        onClick = onClick,
        modifier = rowModifier,
        enabled = true,
        shape = RoundedCornerShape(8),
        color = color,
        contentColor = contentColorFor(color),
        border = null,
        elevation = 1.dp,
        interactionSource = null,
    ) {
        LooksSettingsContent(memories, state)
    }
}

@Composable
fun MediaThumbnailRow(memories: ImmutableList<Media>) {
    // Only the first two items are used; any more are ignored.
    val secondMedia = memories.getOrNull(1)
    var frontModifier: Modifier = Modifier
    if (secondMedia != null) {
        val extraPadding = with(LocalDensity.current) { 10.dp.toPx() }
        // The second item is drawn behind, shifted, tilted, shrunk and faded
        MediaPreview(
            media = secondMedia,
            modifier = Modifier
                .graphicsLayer(translationX = extraPadding, rotationZ = 4.0f)
                .graphicsLayer(scaleX = 0.85f, scaleY = 0.85f)
                .alpha(0.8f),
        )
    }
    // When a back item exists, the front one moves 4 dp left while the back one moves 10 dp right,
    // so the two separate.
    if (secondMedia != null) {
        val frontOffset = with(LocalDensity.current) { 4.dp.toPx() }
        frontModifier = frontModifier.graphicsLayer(translationX = -frontOffset)
    }
    // first() throws on an empty list, so callers must pass at least one item.
    MediaPreview(
        media = memories.first(),
        modifier = frontModifier,
    )
}

@Composable
fun MediaPreview(media: Media, modifier: Modifier) = DateCard(
    modifier = modifier.padding(7.dp),
    preferPictures = 1,
    content = { MediaThumbnail(media) },
)

/**
 * Characters with code 128 or above count even when not letters: "123" gives false, "12a" true,
 * "é" true, and an empty string false.
 */
fun containsLetters(text: String): Boolean = text.toCharArray().any { charValue ->
    charValue.code >= 128 || Character.isLetter(charValue)
}
