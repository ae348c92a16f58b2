package app.gallery5

import androidx.recyclerview.widget.GridLayoutManager
import org.koin.core.parameter.parametersOf

/**
 * The camera gallery's callbacks and lazy values, by index: 0 the share dialog was dismissed
 * (the presenter ends the selection), 1 the header, 2 the presenter's parameters, 3 how many items fill the first
 * page.
 */
class FragmentAction(private val fragment: CameraGalleryFragment, private val index: Int) : () -> Any {
    override fun invoke(): Any = when (index) {
        0 -> fragment.viewModel.onDeleteClicked()
        1 -> CameraGalleryHeader()
        2 -> parametersOf()
        else -> {
            // Rows below the app bar times columns; -1 without a view or a grid.
            val view = fragment.view
            val layoutManager = fragment.viewBinding.recyclerView.layoutManager as? GridLayoutManager
            if (view == null || layoutManager == null || view.width == 0) {
                -1
            } else {
                val columns = layoutManager.spanCount
                val itemHeight = view.width / columns
                (view.height - fragment.viewBinding.appBar.height) / itemHeight * columns
            }
        }
    }
}
