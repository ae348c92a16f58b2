package app.toolbar

import androidx.appcompat.widget.Toolbar
import app.gallery5.CameraGalleryFragment
import app.screen.ToolbarConfig
import app.gallery4.GalleryBaseFragment

/**
 * The camera gallery's toolbar (kind 14): its menu, whose close item runs the fragment's toolbar
 * action (set by the home screen: disconnect, or finish), and whose filter item opens the sort and filter dialog.
 */
class FragmentToolbarConfig(private val kind: Int, private val fragment: CameraGalleryFragment) : ToolbarConfig {
    override fun apply(toolbar: Toolbar) {
        toolbar.menu.clear()
        toolbar.inflateMenu(com.evrerex.oneleicaapp.R.menu.camera_gallery)
        toolbar.setOnMenuItemClickListener { item ->
            when (item.itemId) {
                com.evrerex.oneleicaapp.R.id.action_disconnect -> fragment.toolbarState()
                // The camera gallery's sort and filter dialog; what it applies the grid shows.
                else -> GalleryBaseFragment.showSortFilterDialog(fragment)
            }
            true
        }
    }
}
