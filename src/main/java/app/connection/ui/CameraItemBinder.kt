/*
 * Turns an inflated camera item view into a CameraItemBinding of its icon and title. The private
 * constructor leaves BINDER as the one instance, passed wherever a (View) -> CameraItemBinding
 * function is wanted.
 */
package app.connection.ui

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBindings
import com.evrerex.oneleicaapp.R
import databinding.CameraItemBinding

/** Binds a camera item view to a [CameraItemBinding]. */
class CameraItemBinder private constructor() : (View) -> CameraItemBinding {
  /**
   * Throws NullPointerException naming the resource when the icon or title is absent, so no
   * partial binding is returned.
   */
  override fun invoke(view: View): CameraItemBinding {
    val icon: ImageView?
    icon = ViewBindings.findChildViewById<ImageView>(view, R.id.icon)
    if (icon == null) { throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.icon)) }
    val title: TextView?
    title = ViewBindings.findChildViewById<TextView>(view, R.id.title)
    if (title == null) { throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.title)) }
    // Fails with ClassCastException unless the root is a ConstraintLayout.
    view as ConstraintLayout
    return CameraItemBinding(
        icon,


        title,

    )
  }

  companion object {
    val BINDER = CameraItemBinder()
  }
}
