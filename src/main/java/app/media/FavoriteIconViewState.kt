/*
 * Per-media favorite icon flags, stored by id in the dao's favorites map.
 */
package app.media

internal data class FavoriteIconViewState(
    val id: String,
    val isFavorite: Boolean,
    val isVisible: Boolean,
    val isEnabled: Boolean
)
