/*
 * Serves as a state-update function: given the current DownloadAssistantUiState, it returns a copy
 * that carries the captured repository, filter, flags, sort order and media, with a selection flag
 * worked out from the filter.
 */
package app.lambdas;

import kotlin.jvm.functions.Function1;

public final class FilterStateLambda implements Function1 {
    public final Lf.b_2 repository;
    public final SelectableOption filter;
    public final boolean includeVideo;
    public final boolean deleteAfterDownload;
    public final boolean allowSelection;
    public final int sortOrder;
    public final boolean showHidden;
    public final boolean showPreview;
    public final DownloadableMedia state;

    public FilterStateLambda(Lf.b_2 repository, SelectableOption filter, boolean includeVideo, boolean deleteAfterDownload,
                             boolean allowSelection, int sortOrder, boolean showHidden, boolean showPreview,
                             DownloadAssistantViewModel viewModel, DownloadableMedia state) {
        this.repository = repository;
        this.filter = filter;
        this.includeVideo = includeVideo;
        this.deleteAfterDownload = deleteAfterDownload;
        this.allowSelection = allowSelection;
        this.sortOrder = sortOrder;
        this.showHidden = showHidden;
        this.showPreview = showPreview;
        this.state = state;
    }

    @Override
    public final Object invoke(Object obj) {
        DownloadAssistantUiState current = (DownloadAssistantUiState) obj;
        SelectableOption it = this.filter;
        Integer num = it.mediaCount;
        boolean allow = this.allowSelection;
        // && binds tighter than ||, so this reads (count > 0) or allowSelection: a mediaCount of 3
        // gives true, 0 or null with allowSelection false gives false, and allowSelection true
        // gives true whatever the count.
        boolean hasSelection = num != null && num.intValue() > 0 || allow;
        // The arguments must follow the order of DownloadAssistantUiState.copy exactly, with false
        // first, null in two slots and the mask 8212 near the end; many are booleans of one type,
        // so a swap would still compile.
        return DownloadAssistantUiState.copy(current, false, this.repository, it, null, this.includeVideo, this.deleteAfterDownload, allow, this.sortOrder, this.showHidden, this.showPreview, hasSelection, this.state, null, 8212);
    }
}
