/*
 * Offers two sync options and a skip text that slide up and fade in once attached. The constructor
 * puts each of the five children ANIMATION_OFFSET below its place at alpha 0. onAttachedToWindow
 * then posts animateIn, which brings them back in two staggered groups. Each option button reports
 * through a SyncOptionClickListener built with this view and 0 or 1.
 */
package app.connection.ui

import android.content.Context
import android.view.LayoutInflater
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBindings
import app.util2.DensityUtil
import com.evrerex.oneleicaapp.R
import databinding.SyncOptionBinding
import id.CameraModel2 as CameraType

class SyncOptionView : ConstraintLayout {
  private val binding: SyncOptionBinding

  var camera: CameraType? = null
  /** Told true for the first option (synchronize date and time), false for the second. */
  var onSyncOptionSelected: ((Boolean) -> Any)? = null

  constructor(context: Context) : super(context, null, 0) {
    val view = LayoutInflater.from(context).inflate(R.layout.sync_option, this, false)
    addView(view)
    val synchronizeSkipBtn = ViewBindings.findChildViewById<TextView>(view, R.id.synchronize_skip_btn)
        ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.synchronize_skip_btn))
    val syncOption2Btn = ViewBindings.findChildViewById<Button>(view, R.id.sync_option2_btn)
        ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.sync_option2_btn))
    val syncOption1Btn = ViewBindings.findChildViewById<Button>(view, R.id.sync_option1_btn)
        ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.sync_option1_btn))
    val synchronizeDesc = ViewBindings.findChildViewById<ImageView>(view, R.id.synchronize_desc)
        ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.synchronize_desc))
    val synchronize = ViewBindings.findChildViewById<TextView>(view, R.id.synchronize)
        ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.synchronize))
    view as ConstraintLayout
    binding = SyncOptionBinding(synchronizeSkipBtn, syncOption2Btn, syncOption1Btn, synchronizeDesc, synchronize)

    // Option 1 gets 0 and option 2 gets 1; the skip text gets no listener here.
    binding.syncOption1Btn.setOnClickListener(
        SyncOptionClickListener(this, 0))
    binding.syncOption2Btn.setOnClickListener(
        SyncOptionClickListener(this, 1))

    // Set in the constructor so the children are first drawn hidden and lowered; animateIn only
    // animates toward translation 0 and alpha 1.
    binding.synchronizeDesc.translationY = SyncOptionView.ANIMATION_OFFSET
    binding.synchronizeDesc.alpha = 0f

    binding.synchronize.translationY = SyncOptionView.ANIMATION_OFFSET
    binding.synchronize.alpha = 0f

    binding.synchronizeSkipBtn.translationY = SyncOptionView.ANIMATION_OFFSET
    binding.synchronizeSkipBtn.alpha = 0f

    binding.syncOption1Btn.translationY = SyncOptionView.ANIMATION_OFFSET
    binding.syncOption1Btn.alpha = 0f

    binding.syncOption2Btn.translationY = SyncOptionView.ANIMATION_OFFSET
    binding.syncOption2Btn.alpha = 0f
  }

  public override fun onAttachedToWindow() {
    super.onAttachedToWindow()

    // post defers animateIn to a later message on the UI thread instead of running it inside the
    // attach callback. A later re-attach posts it again, and once a run has finished the children
    // already sit at their end values.
    post { animateIn() }
  }

  /**
   * Moves the children back up by ANIMATION_OFFSET while they fade in: the title and picture
   * after 50 ms, the options and the skip text after 100 ms, 350 ms each.
   */
  private fun animateIn() {
    listOf(binding.synchronize, binding.synchronizeDesc).forEach {
      it.animate().setStartDelay(50L).translationY(0f).alpha(1f).setDuration(350L).start()
    }
    listOf(binding.syncOption1Btn, binding.syncOption2Btn, binding.synchronizeSkipBtn).forEach {
      it.animate().setStartDelay(100L).translationY(0f).alpha(1f).setDuration(350L).start()
    }
  }

  companion object {
    /**
     * Evaluated once, when the companion is first used, and shared by every instance.
     */
    val ANIMATION_OFFSET = DensityUtil.dpToPx(20.0f)
  }
}
