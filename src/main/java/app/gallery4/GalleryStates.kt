package app.gallery4

import resources.ResourceText

/** What a gallery grid shows in its top bar: its title, or the selection. */
sealed interface CameraViewModel

/** count items are selected; summary is their count as the action reads it. */
data class SelectionState(val count: Int, val summary: Int, val isEnabled: Boolean) : CameraViewModel

/** Nothing is selected: the toolbar shows the title. */
data class NormalState(val title: ResourceText) : CameraViewModel
