package app.connection.ui

import android.content.Context
import android.view.LayoutInflater
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager.widget.ViewPager
import app.camera.dispatch.CameraBoundAction
import app.camera.settings3.CameraModel2
import androidx.viewbinding.ViewBindings
import app.util.AppModules
import app.util2.DensityUtil
import com.evrerex.oneleicaapp.R
import databinding.PreviewBinding

/**
 * Shows the camera models in a ViewPager with a select button below. The layout must contain the
 * button, pager, title and description, or construction throws.
 */
class CameraPickerView : ConstraintLayout {
  private val binding: PreviewBinding
  private val adapter: CameraPagerAdapter

  var cameras = emptyList<CameraModel2>()
  var onSelectionChanged: ((CameraModel2) -> Unit)? = null
  var onSelectClicked: (() -> Unit)? = null

  constructor(context: Context) : super(context, null, 0) {
    val view = LayoutInflater.from(context).inflate(R.layout.preview, this, false)
    addView(view)
    val selectButton = ViewBindings.findChildViewById<Button>(view, R.id.choose_camera_button)
        ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.choose_camera_button))
    ViewBindings.findChildViewById<TextView>(view, R.id.choose_camera_desc)
        ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.choose_camera_desc))
    val viewPager = ViewBindings.findChildViewById<ViewPager>(view, R.id.choose_camera_pager)
        ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.choose_camera_pager))
    // The title and description are only checked for presence and are not kept in the binding.
    ViewBindings.findChildViewById<TextView>(view, R.id.choose_camera_title)
        ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.choose_camera_title))
    view as ConstraintLayout
    binding = PreviewBinding(selectButton, viewPager)

    // The context must be an AppCompatActivity. Any other context makes this cast throw.
    adapter = CameraPagerAdapter((context as AppCompatActivity).supportFragmentManager)

    binding.viewPager.apply {
      addOnPageChangeListener(TabLayoutHost(this@CameraPickerView))
      adapter = this@CameraPickerView.adapter
      // Keeps three pages on each side alive. The negative margin overlaps neighbouring pages by
      // 110 units, converted by DensityUtil.toPx, so the side items show at the edges.
      offscreenPageLimit = 3
      setPageMargin(-DensityUtil.toPx(110f).toInt())
      setPageTransformer(false, AppModules(3))
    }

    // The same listener handles the select button and taps on pager items
    val clickListener = ClickDispatcher(0, this, context)
    binding.selectButton.setOnClickListener(clickListener)

    adapter.listener = CameraBoundAction(15, clickListener)
  }

  /** Update the content of the picker. */
  fun setCameraDrawables(drawables: List<CameraModel2>) {
    // The list is copied, so later changes to the caller's list do not alter the adapter.
    adapter.items = drawables.toList()
    adapter.notifyDataSetChanged()
  }
}
