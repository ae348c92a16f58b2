package app.appbar

import com.evrerex.oneleicaapp.databinding.FragmentCameraGalleryBinding
import com.google.android.material.appbar.AppBarLayout
import app.gallery5.CameraGalleryFragment

/**
 * The camera gallery's app bar (kind 1): the action button fades out as the bar collapses, and is
 * gone once it is fully collapsed.
 */
class AppBarOffsetListener(
    private val fragment: CameraGalleryFragment,
    private val binding: FragmentCameraGalleryBinding,
    private val kind: Int,
) : AppBarLayout.OnOffsetChangedListener {
    override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
        val range = appBarLayout.totalScrollRange
        val visible = if (range == 0) 1f else 1f + verticalOffset.toFloat() / range
        binding.actionButton.alpha = visible
        binding.actionButton.isEnabled = visible > 0f
    }
}
