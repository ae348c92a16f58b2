/*
 * Binds section items into rows. Each row shows a leading icon, an optional trailing model icon, a
 * required title, an optional subtitle and a container rebuilt with one SelectionType view per
 * entry. ListAdapter diffs submitted lists using the given config, and each bind reads the current
 * item by position. After filling the container, the holder is told whether the row has entries.
 */
package app.sections

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import app.camera.settings3.CameraModelInfo
import androidx.recyclerview.widget.AsyncDifferConfig
import androidx.recyclerview.widget.ListAdapter
import app.databinding.SectionBinding
import app.gallery.SelectionType
import app.util2.DensityUtil

class SectionAdapter(
  config: AsyncDifferConfig<SectionItem>
) : ListAdapter<SectionItem, SectionHolder>(
  config
)
{
  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SectionHolder {
    val inflater = LayoutInflater.from(parent.context)
    return SectionHolder(SectionBinding.inflate(inflater, parent, false))
  }

  override fun onBindViewHolder(holder: SectionHolder, position: Int) {
    val item = getItem(position) ?: return

    with(holder.binding) {
      val ctx = root.context

      leadingIcon.run {
        setImageResource(item.iconRes)
        visibility = View.VISIBLE
      }

      val modelInfo = item.modelInfo
      // The check is by identity against the UNKNOWN instance: that instance hides the trailing
      // icon and every other model shows its own icon.
      if (modelInfo !== CameraModelInfo.UNKNOWN) {
        trailingIcon.run {
          setImageResource(modelInfo.iconRes)
          visibility = View.VISIBLE
        }
      } else {
        trailingIcon.visibility = View.GONE
      }

      title.run {
        // A missing title throws, so every item must carry a title resource.
        val titleRes = item.titleRes ?: throw NullPointerException()
        text = ctx.getString(titleRes)
        visibility = View.VISIBLE
      }

      subtitle.run {
        val descriptionRes = item.descriptionRes
        if (descriptionRes != null) {
          text = ctx.getString(descriptionRes)
          visibility = View.VISIBLE
        } else {
          visibility = View.GONE
        }
      }

      container.run {
        if (item.entries.isNotEmpty()) {
          // Old views are removed first so that a recycled row never keeps entries from its
          // previous item; the index keeps entry order.
          removeAllViews()
          item.entries.forEachIndexed { index: Int, next: SectionEntry ->
            SelectionType(ctx).also {
              it.setTitle(next.title)
              it.setDescription(next.description)
              it.setIcon(next.icon)
              // Each entry gets a 32dp bottom margin.
              val layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
              layoutParams.setMargins(
                layoutParams.leftMargin,
                layoutParams.topMargin,
                layoutParams.rightMargin,
                DensityUtil.dpToPx(32.0f).toInt()
              )
              addView(it, index, layoutParams)
            }
          }
          holder.setHasSections(true)
        } else {
          removeAllViews()
          holder.setHasSections(false)
        }
      }
    }
  }

  override fun getItemId(position: Int): Long {
    // Ids come from the item's hashCode, so equal items share an id and changing any compared
    // field yields a new id.
    return getItem(position).hashCode().toLong()
  }
}
