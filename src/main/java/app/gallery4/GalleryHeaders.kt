package app.gallery4

import resources.ResourceText

/** The phone gallery's header in selection mode: the count, and what its action does. */
data class GalleryBottomEvent(val count: Int, val isMultiSelect: Boolean, val multiSelectAllDescription: ResourceText)

/** The phone gallery's header over the list. */
data class ToolbarGalleryHeaderState(val amount: ResourceText, val visibility: Boolean)
