/*
 * Immutable What's New screen state: the ordered pages, the page now shown, its button and app-bar
 * configuration, and the pending events list that overrides the one from UiStateBase.
 */
package feature.whatsnew

import app.camera.util.UiStateBase
import app.ui.screens.AppBarConfiguration
import app.ui.screens.ButtonConfiguration
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.PersistentList

data class WhatsNewUiState(
    val pages: ImmutableList<WhatsNewPage>,
    val currentPage: WhatsNewPage,
    val currentPageButtonConfiguration: ButtonConfiguration,
    val appBarConfiguration: AppBarConfiguration,
    override val events: PersistentList<WhatsNewEvent>
) : UiStateBase()
