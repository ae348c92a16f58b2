package app.gallery4

import app.exposure.AutoFocusController
import com.evrerex.oneleicaapp.R

/**
 * The values GalleryBaseFragment creates on first read: kind 1 the bottom actions widget of its
 * view, kind 2 its view model, kinds 5 and 6 the loading and filtering progress dialogs.
 */
class GalleryLazyValue(private val fragment: GalleryBaseFragment<*, *>, private val kind: Int) : () -> Any {
    override fun invoke(): Any = when (kind) {
        1 -> fragment.requireView().findViewById(R.id.gallery_bottom_actions)!!
        2 -> fragment.getViewModel()
        5 -> AutoFocusController(fragment.childFragmentManager, R.string.gallery_loading)
        6 -> AutoFocusController(fragment.childFragmentManager, R.string.gallery_filtering)
        else -> throw IllegalArgumentException("No gallery value of kind $kind")
    }
}
