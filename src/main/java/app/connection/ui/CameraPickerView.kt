/*
 * Presents camera families in a ViewPager with a select button. Swiping reports the new page's
 * model through onSelectionChanged. The select button, and the same listener handed to the
 * adapter, run onSelectButtonClicked, which either calls onSelectClicked straight away or first
 * asks for one model of the family in a bottom sheet. Pages come from setCameraDrawables while
 * cameras must hold the models, and the two are matched by family. The context also serves as the
 * activity whose fragment manager feeds the adapter.
 */
package app.connection.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updatePadding
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.viewpager.widget.ViewPager
import app.camera.util.DisplayModel
import app.camera.util.family
import app.camera.util.getFamilyName
import app.camera.util.getModelName
import app.camera.util.toDisplayModelFromFamily
import id.CameraModel2
import androidx.viewbinding.ViewBindings
import app.util2.DensityUtil
import com.google.android.material.bottomsheet.BottomSheetDialog
import kotlin.math.abs
import com.evrerex.oneleicaapp.R
import databinding.ChooseCameraBinding

class CameraPickerView : ConstraintLayout {
  internal val binding: ChooseCameraBinding
  internal val adapter: CameraPagerAdapter

  /**
   * All models on offer; the select path filters it by the shown item's family, so a family with
   * zero or one match here skips the sheet.
   */
  var cameras = emptyList<CameraModel2>()
  /**
   * Called with the model of each newly selected page, and with the model picked in the sheet.
   */
  var onSelectionChanged: ((CameraModel2) -> Unit)? = null
  var onSelectClicked: (() -> Unit)? = null

  constructor(context: Context) : super(context, null, 0) {
    val view = LayoutInflater.from(context).inflate(R.layout.choose_camera, this, false)
    addView(view)
    val selectButton = ViewBindings.findChildViewById<Button>(view, R.id.choose_camera_button)
        ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.choose_camera_button))
    // The description and title are only checked for presence; the binding keeps just the button
    // and pager.
    ViewBindings.findChildViewById<TextView>(view, R.id.choose_camera_desc)
        ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.choose_camera_desc))
    val viewPager = ViewBindings.findChildViewById<ViewPager>(view, R.id.choose_camera_pager)
        ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.choose_camera_pager))
    ViewBindings.findChildViewById<TextView>(view, R.id.choose_camera_title)
        ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.choose_camera_title))
    view as ConstraintLayout
    binding = ChooseCameraBinding(selectButton, viewPager)

    // Throws ClassCastException unless the context is an AppCompatActivity.
    adapter = CameraPagerAdapter((context as AppCompatActivity).supportFragmentManager)

    binding.viewPager.apply {
      addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
        override fun onPageSelected(position: Int) {
          onSelectionChanged?.invoke(this@CameraPickerView.adapter.items[position].model)
        }
      })
      // Inside apply, a plain adapter means the ViewPager's own property, hence the qualified name
      // for the picker's adapter.
      adapter = this@CameraPickerView.adapter
      // Keeps three pages on each side alive. The negative margin overlaps neighbouring pages by
      // 110 dp, so the side items show at the edges, a little smaller.
      offscreenPageLimit = 3
      setPageMargin(-DensityUtil.dpToPx(110f).toInt())
      setPageTransformer(false) { page, position ->
        val scale = 1f - 0.2f * minOf(abs(position), 1f)
        page.scaleX = scale
        page.scaleY = scale
      }
    }

    // The same listener handles the select button and taps on pager items
    val clickListener = View.OnClickListener { onSelectButtonClicked(it) }
    binding.selectButton.setOnClickListener(clickListener)

    adapter.listener = clickListener
  }

  /** Update the content of the picker. */
  fun setCameraDrawables(drawables: List<DisplayModel>) {
    // toList copies the input, so later changes to the caller's list reach the pager only through
    // another call.
    adapter.items = drawables.toList()
    adapter.notifyDataSetChanged()
  }

  /**
   * Selects the family shown. A family of several models first asks which one in a bottom sheet,
   * whose choice goes to onSelectionChanged before onSelectClicked. The button stays disabled
   * against repeat taps while the choice is pending; dismissing the sheet enables it again.
   */
  private fun onSelectButtonClicked(view: View) {
    // Disabled on both paths; only the sheet's dismiss listener enables it again.
    view.isEnabled = false
    // Reads the item under the pager's current page, which throws IndexOutOfBoundsException while
    // items is empty.
    val selected = adapter.items[binding.viewPager.currentItem]
    val sameFamily = cameras.filter { it.family == selected.family }
    if (sameFamily.size > 1) {
      val contentView = LayoutInflater.from(context).inflate(R.layout.dialog_camera_model_chooser, null, false)
      val listView = ViewBindings.findChildViewById<ListView>(contentView, R.id.model_chooser_list)
        ?: throw NullPointerException("Missing required view with ID: " + contentView.resources.getResourceName(R.id.model_chooser_list))
      val overview = ViewBindings.findChildViewById<TextView>(contentView, R.id.model_chooser_overview)
        ?: throw NullPointerException("Missing required view with ID: " + contentView.resources.getResourceName(R.id.model_chooser_overview))
      val layout = contentView as LinearLayout
      val bottomSheetDialog = BottomSheetDialog(context, R.style.BottomSheetDialogTheme_Download)
      // Null when the context is not a LifecycleOwner; the sheet is then not tied to any
      // lifecycle.
      val lifecycle = (context as? LifecycleOwner)?.lifecycle
      val observer = object : DefaultLifecycleObserver {
        override fun onDestroy(owner: LifecycleOwner) = bottomSheetDialog.dismiss()
      }
      // Runs on any dismiss, whether after a pick, by the user or by onDestroy, and removes the
      // observer so the lifecycle no longer holds the dialog.
      bottomSheetDialog.setOnDismissListener {
        view.isEnabled = true
        lifecycle?.removeObserver(observer)
      }
      // The list stays clear of the system bars.
      ViewCompat.setOnApplyWindowInsetsListener(layout) { v, insets ->
        v.updatePadding(bottom = insets.getInsets(WindowInsetsCompat.Type.systemBars()).bottom)
        insets
      }
      bottomSheetDialog.setContentView(layout)
      overview.text = context.getString(R.string.choose_camera_family_models, selected.info.getFamilyName(context))
      // Labels follow sameFamily's order, so a clicked position indexes the matching model.
      listView.adapter = ArrayAdapter(context, android.R.layout.simple_list_item_1,
        sameFamily.map { it.toDisplayModelFromFamily().getModelName(context) })
      listView.onItemClickListener = AdapterView.OnItemClickListener { _, _, position, _ ->
        onSelectionChanged?.invoke(sameFamily[position])
        onSelectClicked?.invoke()
        bottomSheetDialog.dismiss()
      }
      bottomSheetDialog.show()
      // The sheet goes with the screen.
      lifecycle?.addObserver(observer)
      // Leaves the direct onSelectClicked below for families with one model or none.
      return
    }
    onSelectClicked?.invoke()
  }
}
