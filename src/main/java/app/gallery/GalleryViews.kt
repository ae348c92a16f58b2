package app.gallery

import com.evrerex.oneleicaapp.databinding.FragmentCameraGalleryBinding

/** The views of a gallery screen that BaseGalleryFragment drives. */
class GalleryViews(binding: FragmentCameraGalleryBinding) {
    val recyclerView = binding.recyclerView
    val toolbar = binding.toolbar
}
