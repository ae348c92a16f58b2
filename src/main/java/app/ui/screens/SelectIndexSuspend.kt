package app.ui.screens

import feature.whatsnew.WhatsNewUiState

// Scrolls the pager to the page that is current in the selection
suspend fun selectIndexSuspend(controller: k0.d_2, selection: WhatsNewUiState) {
    // indexOf returns -1 when currentPage is absent, and -1 is passed on unchanged.
    val indexOfCurrent = selection.pages.indexOf(selection.currentPage)
    controller.f(indexOfCurrent, b0.d_2.m(7, null))
}
