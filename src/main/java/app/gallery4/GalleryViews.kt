/*
 * Adapts a phone gallery binding to GalleryBinding; every getter reads its view from the binding
 * when called, holding no view of its own.
 */
package app.gallery4

import app.databinding.FragmentValleTixBinding

/** The phone gallery's views as GalleryBaseFragment drives them. */
class GalleryViews(private val binding: FragmentValleTixBinding) : GalleryBinding {
    /**
     * Count, action text and button all come from the selection bar's layout.
     */
    override val selectionCountText get() = binding.selectionModeInfo.selectionCount
    override val bottomMenuToolbar get() = binding.toolbar

    override fun toolbar() = binding.toolbar

    override fun selectionBar() = binding.selectionModeInfo.root

    override fun selectionActionText() = binding.selectionModeInfo.selectionAction

    override fun selectionActionButton() = binding.selectionModeInfo.selectionActionButton

    override fun recyclerView() = binding.galleryList
}
