package app.connection.ui

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import android.os.Bundle
import android.view.View
import app.camera.util.DisplayModel

/** The model choice's pages: one [CameraItemFragment] per camera family, a tap on it goes to [listener]. */
class CameraPagerAdapter(fragmentManager: FragmentManager) :
    FragmentStatePagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    var items: List<DisplayModel> = emptyList()
    var listener: View.OnClickListener? = null

    override fun getCount(): Int = items.size

    override fun getItem(position: Int): Fragment = CameraItemFragment().also {
        it.arguments = Bundle().apply { putInt("camera", items[position].model.ordinal) }
        it.presenter = listener
    }

    // Pages are rebuilt when the list changes.
    override fun getItemPosition(item: Any): Int = POSITION_NONE
}
