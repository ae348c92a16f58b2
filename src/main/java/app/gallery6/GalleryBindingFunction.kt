/*
 * Binds an inflated gallery layout to FragmentValleTixBinding by looking up each view by id,
 * casting it to its expected widget type and failing fast with the id's resource name when one is
 * absent. The nested selection-mode info view is bound separately and handed over as a binding of
 * its own, and the shared INSTANCE holds no state, so any caller can reuse it.
 */
package app.gallery6

import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import androidx.recyclerview.widget.RecyclerView
import app.databinding.FragmentValleTixBinding
import app.databinding.SelectionModeInfoBinding
import com.evrerex.oneleicaapp.R
import com.evrerex.oneleicaapp.resources.widget.DownloadProgressHeaderView

class GalleryBindingFunction : (View) -> FragmentValleTixBinding {
  override fun invoke(view: View): FragmentValleTixBinding {
    // The cast to a nullable type lets a missing view reach the elvis as null, while a view of
    // another type throws ClassCastException instead.
    val disconnectedWifiInfo = view.findViewById<View>(R.id.disconnectedWifiInfo) as DownloadProgressHeaderView? ?: missing(view, R.id.disconnectedWifiInfo)
    val errorImage = view.findViewById<View>(R.id.errorImage) as ImageView? ?: missing(view, R.id.errorImage)
    val errorRetryButton = view.findViewById<View>(R.id.errorRetryButton) as Button? ?: missing(view, R.id.errorRetryButton)
    val gridToggle = view.findViewById<View>(R.id.gridToggle) as TextView? ?: missing(view, R.id.gridToggle)
    val cameraNotInGalleryLayout = view.findViewById<View>(R.id.image) as ImageView? ?: missing(view, R.id.image)
    val normalDetailTextView = view.findViewById<View>(R.id.infoTextView) as TextView? ?: missing(view, R.id.infoTextView)
    val infoView = view.findViewById<View>(R.id.infoView) as ConstraintLayout? ?: missing(view, R.id.infoView)
    val normalInfoLayout = view.findViewById<View>(R.id.normalInfoLayout) as ConstraintLayout? ?: missing(view, R.id.normalInfoLayout)
    val photoRecycler = view.findViewById<View>(R.id.photoRecycler) as RecyclerView? ?: missing(view, R.id.photoRecycler)
    // The view behind selectionFilterBtn must be a Guideline, or the cast throws.
    val selectionFilterBtn = view.findViewById<View>(R.id.selectionFilterBtn) as Guideline? ?: missing(view, R.id.selectionFilterBtn)
    val syncButton = view.findViewById<View>(R.id.syncButton) as Button? ?: missing(view, R.id.syncButton)
    val syncButtonImage = view.findViewById<View>(R.id.syncButtonImage) as ImageView? ?: missing(view, R.id.syncButtonImage)
    val syncButtonText = view.findViewById<View>(R.id.syncButtonText) as TextView? ?: missing(view, R.id.syncButtonText)
    val itemsLayout = view.findViewById<View>(R.id.itemsLayout) as ConstraintLayout? ?: missing(view, R.id.itemsLayout)
    val infoViewSelectionMode = view.findViewById<View>(R.id.infoViewSelectionmode) as View? ?: missing(view, R.id.infoViewSelectionmode)
    // Only the nested binding, not the raw include view, reaches the constructor.
    val p = SelectionModeInfoBinding.bind(infoViewSelectionMode)
    val toolbar = view.findViewById<View>(R.id.toolbar) as Toolbar? ?: missing(view, R.id.toolbar)
    // The root must be a LinearLayout, or this cast throws ClassCastException.
    val root = view as LinearLayout
    return FragmentValleTixBinding(
      disconnectedWifiInfo, errorRetryButton, infoView,
      normalInfoLayout, photoRecycler, syncButton,
      syncButtonText, itemsLayout, p,
      toolbar
    )
  }

  /**
   * Returning Nothing lets each elvis yield a non-null type, and getResourceName gives the full
   * package:type/entry name, so the message names the exact id.
   */
  private fun missing(view: View, id: Int): Nothing {
    throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
  }

  companion object {
    @JvmField
    val INSTANCE = GalleryBindingFunction()
  }
}
