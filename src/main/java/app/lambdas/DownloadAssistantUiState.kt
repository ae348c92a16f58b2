/*
 * Immutable snapshot of the download assistant screen: the loading flag, the option lists with the
 * current picks, the video count, the enabled and on/off values of each toggle, the download
 * button flag, the media to download, and the pending events.
 */
package app.lambdas

import app.camera.util.UiStateBase
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.PersistentList

data class DownloadAssistantUiState(
    val isLoading: Boolean,
    val selectionOptions: ImmutableList<SelectableOption>,
    val filetypeOptions: ImmutableList<FiletypeOption>,
    val selectedSelectionOption: SelectableOption,
    val selectedFiletypeOption: FiletypeOption,
    val showIncludeVideos: Boolean,
    val enableIncludeVideos: Boolean,
    val isVideoIncluded: Boolean,
    val videoCount: Int,
    val enableDeleteAfterDownload: Boolean,
    val shouldDeleteAfterDownload: Boolean,
    val enableDownloadButton: Boolean,
    val downloadableMedia: DownloadableMedia,
    override val events: PersistentList<DownloadAssistantBaseViewModel>,
) : UiStateBase()
