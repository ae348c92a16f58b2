/*
 * Turns callback values into copies of the FilterViewModel's current state, pushed back through
 * onNext; the state must already hold a value, or the !! throws.
 */
package gallery.filter

// Shared callback: id 0 handles icon enable/disable actions, any other id handles filter list updates.
class FilterCallback(private val viewModel: FilterViewModel, private val id: Int) : (Any?) -> Unit {

    override fun invoke(value: Any?) {
        when (id) {
            0 -> {
                when (value as FilterIconAction) {
                    EnableAction -> viewModel.state.onNext(
                        viewModel.state.value!!.copy(isEnabled = true))
                    DisableAction -> viewModel.state.onNext(
                        viewModel.state.value!!.copy(isEnabled = false))
                }
            }
            else -> viewModel.state.onNext(
                viewModel.state.value!!.copy(isFilterApplied = (value as List<*>).isNotEmpty()))
        }
    }
}
