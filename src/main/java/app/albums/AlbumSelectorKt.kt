/*
 * Builds the album picker: a 56dp bar holding a centred title and a trailing icon, with a lazy
 * list of album rows beneath it. The list renders each row through BucketRowContent. A tapped row
 * passes that album's nullable identity key to onAlbumSelected. The constants are plain floats
 * turned into dp at each use, and BucketRowContent reads them too.
 */
package app.albums

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.camera.presets.CameraPresets
import kotlinx.collections.immutable.ImmutableList
import theme.ColorPalette
import theme.ThemeColors

/**
 * Used as the bar's horizontal inset, the list's vertical content padding and the gap between
 * rows.
 */
const val Padding = 16f

const val Spacing = 8f

/**
 * Fixed height of each album row, applied in BucketRowContent.
 */
const val RowHeight = 82f

/** Album selector: header button above a scrollable list of album buckets. */
@Composable
fun AlbumSelectorContent(
    albums: ImmutableList<AlbumBucket>,
    onAlbumSelectorStateChanged: (Boolean) -> Unit,
    onAlbumSelected: (String?) -> Unit,
    modifier: Modifier,
) {
    // The column fills the incoming modifier's bounds, so the list's weight(1f) gets all the
    // height left below the 56dp bar.
    Column(
        modifier = modifier.fillMaxSize(),
    ) {
        AlbumSelectorButton(onAlbumSelectorStateChanged = onAlbumSelectorStateChanged)

        LazyColumn(
            modifier = Modifier.weight(1f),
            contentPadding = PaddingValues(vertical = Padding.dp),
            verticalArrangement = Arrangement.spacedBy(Padding.dp),
        ) {
            // Items have no key, so they are identified by position. A new BucketRowContent is
            // built for each item on every composition, and its click lambda maps the bucket to
            // its identity key.
            items(albums.size) { index ->
                with(
                    BucketRowContent(
                        buckets = albums,
                        onBucketClick = { onAlbumSelected(it.identityKey) },
                    ),
                ) {
                    // Content is a LazyItemScope extension declared inside BucketRowContent, so
                    // with() is needed to call it; it reads albums[index].
                    Content(index)
                }
            }
        }
    }
}

@Composable
fun AlbumSelectorButton(onAlbumSelectorStateChanged: (Boolean) -> Unit) {
    // The outer box places the icon at the trailing end, vertically centred inside the 16dp
    // horizontal inset.
    Box(
        modifier =
            Modifier
                .height(56.dp)
                .fillMaxWidth()
                .padding(horizontal = Padding.dp),
        contentAlignment = Alignment.CenterEnd,
    ) {
        // Title centered over the whole bar
        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.Center,
        ) {
            Text(
                text = stringResource(2132017404),
                color = ThemeColors.current.textPrimary,
                style = CameraPresets.headerTitle,
            )
        }

        // The remembered interaction source survives recomposition. The unbounded ripple can
        // spread past the 24dp icon. The click only ever reports true.
        Icon(
            painter = painterResource(2131231027),
            contentDescription = null,
            modifier =
                Modifier
                    .size(24.dp)
                    .iconButtonStyle()
                    .clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = ripple(bounded = false),
                    ) { onAlbumSelectorStateChanged(true) },
            tint = ColorPalette.iconTint,
        )
    }
}
