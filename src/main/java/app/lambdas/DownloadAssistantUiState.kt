package app.lambdas

import app.camera.util.UiStateBase

/**
 * All properties are val. showIncludeVideos decides whether the videos row is composed at all,
 * while enableIncludeVideos and isVideoIncluded are passed into that row. Equality compares every
 * field, including events.
 */
data class DownloadAssistantUiState(
    val isLoading: Boolean,
    val selectionOptions: Kf.c_2<SelectionOption>,
    val filetypeOptions: Kf.c_2<FiletypeOption>,
    val selectedSelectionOption: SelectionOption,
    val selectedFiletypeOption: FiletypeOption,
    val showIncludeVideos: Boolean,
    val enableIncludeVideos: Boolean,
    val isVideoIncluded: Boolean,
    val videoCount: Int,
    val enableDeleteAfterDownload: Boolean,
    val shouldDeleteAfterDownload: Boolean,
    val enableDownloadButton: Boolean,
    val downloadableMedia: DownloadableMedia,
    override val events: Lf.b_2<AssistantDownloadEvent>,
) : UiStateBase()
