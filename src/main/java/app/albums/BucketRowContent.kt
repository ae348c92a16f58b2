/*
 * Renders one album row from a list of buckets chosen by index. Each row shows a thumbnail, a
 * title of up to two lines and the album's item count. The whole row forwards its bucket to the
 * click callback. The row's sizes come from the Padding, Spacing and RowHeight constants shared
 * with the album selector.
 */
package app.albums

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import app.camera.presets.CameraPresets
import theme.ThemeColors

/**
 * Holds only the bucket list and the click callback, with no state of its own.
 */
class BucketRowContent(
    val buckets: List<AlbumBucket>,
    private val onBucketClick: (AlbumBucket) -> Unit,
) {
    @Composable
    fun LazyItemScope.Content(index: Int) {
        // index must lie in buckets.indices, or this lookup throws IndexOutOfBoundsException.
        val bucket = buckets[index]

        // Modifier order matters. The start padding sits outside the clip and the click area. The
        // clip rounds only the leading corners by 8dp and shapes the ripple. The end padding comes
        // after clickable, so it stays inside the click area.
        Row(
            modifier =
                Modifier
                    .height(RowHeight.dp)
                    .fillMaxWidth()
                    .padding(start = Padding.dp)
                    .clip(RoundedCornerShape(topStart = Spacing.dp, bottomStart = Spacing.dp))
                    .clickable { onBucketClick(bucket) }
                    .padding(end = Padding.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // BucketThumbnailOptions is provided only while the thumbnail composes; outside this
            // block LocalThumbnailOptions keeps its surrounding value.
            CompositionLocalProvider(LocalThumbnailOptions provides BucketThumbnailOptions) {
                BucketThumbnail(bucket)
            }

            Spacer(modifier = Modifier.width(Padding.dp))

            // weight(1f) gives the text column all the width left after the thumbnail and the 16dp
            // spacer. Long titles are cut with an ellipsis after two lines.
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.Center,
            ) {
                Text(
                    text = albumBucketTitle(bucket),
                    modifier = Modifier.fillMaxWidth(),
                    color = ThemeColors.current.textPrimary,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 2,
                    style = CameraPresets.presetFive,
                )
                // Spacing between first and second line
                Spacer(modifier = Modifier.height(4.dp))

                // Second line: number of items in the album
                Text(
                    text = "${bucket.items.size}",
                    modifier = Modifier.fillMaxWidth(),
                    color = ThemeColors.current.textSecondary,
                    style = CameraPresets.presetFive,
                )
            }
        }
    }
}
