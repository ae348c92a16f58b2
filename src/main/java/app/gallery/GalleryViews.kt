package app.gallery

import app.gallery4.GalleryBinding
import com.evrerex.oneleicaapp.databinding.FragmentCameraGalleryBinding

/** The views of a gallery screen that BaseGalleryFragment drives: the grid, the toolbar and the selection's bar over the grid. */
class GalleryViews(binding: FragmentCameraGalleryBinding) : GalleryBinding {
    val recyclerView = binding.recyclerView
    val toolbar = binding.toolbar
    private val selectionBar = binding.selectionModeInfo

    override val selectionCountText get() = selectionBar.selectionCount
    override val bottomMenuToolbar get() = toolbar

    override fun toolbar() = toolbar

    override fun selectionBar() = selectionBar.root

    override fun selectionActionText() = selectionBar.selectionAction

    override fun selectionActionButton() = selectionBar.selectionActionButton

    override fun recyclerView() = recyclerView
}
