/*
 * Draws the details screen's bottom area as a composable. Kind 0 collects the presenter's UI
 * state, pushes its bottom actions and a click listener into the view-based action bar, shows or
 * hides the bar, and draws the activity's details content. Any other kind wraps a kind-0 instance
 * in ThemedContent, so a non-zero kind gives the same content inside the theme.
 */
package app.valletix

import actions.ActionBarTheme
import android.view.View
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import com.evrerex.oneleicaapp.gallery.details.phone.ValleTixDetailsActivity
import composables.ThemedContent
import listeners.ActionClickListener

class DetailsBottomBarContent(
    private val activity: ValleTixDetailsActivity,
    private val kind: Int
) {
    @Composable
    fun content() {
        when (kind) {
            0 -> {
                // The cast expects the holder's presenter to be a ValleTixPresenter and throws
                // ClassCastException for any other type.
                val presenter = activity.presenterHolder.presenter as ValleTixPresenter
                val uiState by presenter.uiStateFlow.collectAsState()
                val actions = uiState.bottomActions
                with(activity.viewBinding.actionBar) {
                    updateActions(ActionBarTheme.LIGHT, actions)
                    setClickListener(ActionClickListener(1, activity))
                }
                // The bar is only shown while a bottom sheet state is active
                activity.viewBinding.bottomBar.visibility = if (uiState.bottomSheetState is IdleState) View.GONE else View.VISIBLE
                val modifier = Modifier.navigationBarsPadding()
                // Keyed on the activity so recompositions reuse one dismiss callback instead of
                // building a new one each time.
                val onDismiss = remember(activity) { DetailsActivityAction(activity, 1) }
                activity.DetailsContent(uiState, onDismiss, modifier)
            }
            else -> ThemedContent {
                DetailsBottomBarContent(activity, 0).content()
            }
        }
    }
}
