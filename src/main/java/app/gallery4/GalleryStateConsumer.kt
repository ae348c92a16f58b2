package app.gallery4

import com.evrerex.oneleicaapp.R
import gallery.filter.FilterIconViewState
import resources.ResourceText
import io.reactivex.rxjava3.functions.Consumer

/**
 * Kind 0 shows the filter icon's state, kind 1 the selection count in the top bar, any other kind
 * enables or disables the bottom actions.
 */
class GalleryStateConsumer(private val fragment: GalleryBaseFragment<*, *>, private val kind: Int) : Consumer<Any> {
    override fun accept(value: Any) {
        when (kind) {
            0 -> fragment.updateFilterIcon((value as FilterIconViewState).isEnabled)
            1 -> {
                val count = value as Int
                val viewModel = fragment.viewModelLazy.value as GridBottomViewModel
                fragment.applySelectionDiff(viewModel.state.value!!.selection)
                fragment.renderState(
                    if (count > 0) SelectionState(count, count, true)
                    else NormalState(ResourceText { it.getString(R.string.gallery_title) })
                )
            }
            else -> fragment.bottomActions.isEnabled = value as Boolean
        }
    }
}
