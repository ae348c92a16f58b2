package app.sections

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.camera.settings3.CameraModelInfo
import app.databinding.SectionBinding
import com.evrerex.oneleicaapp.R

/** One page of SectionAdapter: an icon, a title, an optional description and its entries. */
data class SectionItem(
    @DrawableRes val iconRes: Int,
    val modelInfo: CameraModelInfo,
    @StringRes val titleRes: Int?,
    @StringRes val descriptionRes: Int?,
    val entries: List<SectionEntry>,
) {
    companion object {
        /** Pages are equal when all their parts are. */
        val DIFF = object : DiffUtil.ItemCallback<SectionItem>() {
            override fun areItemsTheSame(oldItem: SectionItem, newItem: SectionItem) = oldItem == newItem
            override fun areContentsTheSame(oldItem: SectionItem, newItem: SectionItem) = oldItem == newItem
        }
    }
}

/** One entry listed under a section. */
data class SectionEntry(val title: String, val description: String, @DrawableRes val icon: Int)

class SectionHolder(val binding: SectionBinding) : RecyclerView.ViewHolder(binding.root) {
    /** The entries' container shows only when the section has entries. */
    fun setHasSections(hasSections: Boolean) {
        binding.container.visibility = if (hasSections) android.view.View.VISIBLE else android.view.View.GONE
    }
}

/** The camera upgrade information's three pages. */
val UpgradeInfoFirstPage = SectionItem(R.drawable.ic_camera_marker, CameraModelInfo.UNKNOWN,
    R.string.upgrade_info_first_title, R.string.upgrade_info_first_desc, emptyList())
val UpgradeInfoSecondPage = SectionItem(R.drawable.ic_camera_marker, CameraModelInfo.UNKNOWN,
    R.string.upgrade_info_second_title, R.string.upgrade_info_second_desc, emptyList())
val UpgradeInfoThirdPage = SectionItem(R.drawable.ic_camera_marker, CameraModelInfo.UNKNOWN,
    R.string.upgrade_info_third_title, R.string.upgrade_info_third_desc, emptyList())
