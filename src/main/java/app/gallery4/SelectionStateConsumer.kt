package app.gallery4

import io.reactivex.rxjava3.functions.Consumer

/**
 * Kind 0 selects every media object of the grid, kind 1 clears the selection, any other kind
 * selects exactly the given ids.
 */
class SelectionStateConsumer(private val viewModel: GridBottomViewModel, private val kind: Int) : Consumer<Any> {
    override fun accept(value: Any) {
        val state = viewModel.state.value!!
        val selection = when (kind) {
            0 -> state.mediaObjects.toSet()
            1 -> emptySet()
            else -> (value as Collection<*>).map { it as String }.toSet()
        }
        viewModel.state.onNext(state.copy(selection = selection))
    }
}
