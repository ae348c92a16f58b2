package com.evrerex.core.analytics

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * The part of a gallery a photo was opened from, travelling as a navigation argument.
 */
@Parcelize
enum class GallerySource : Parcelable {
    Grid,
    Details,
}
