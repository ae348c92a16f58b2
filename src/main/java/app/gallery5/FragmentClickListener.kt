package app.gallery5

import android.content.Intent
import android.view.View

/** Index 0: the action button opens the camera's remote control; 1: the app bar scrolls the grid to its top. */
class FragmentClickListener(private val fragment: CameraGalleryFragment, private val index: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (index) {
            0 -> fragment.startActivity(Intent().setClassName(fragment.requireContext(), "com.evrerex.oneleicaapp.liveview.LiveViewActivity"))
            else -> fragment.viewBinding.recyclerView.smoothScrollToPosition(0)
        }
    }
}
