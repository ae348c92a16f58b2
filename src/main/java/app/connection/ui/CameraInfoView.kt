/*
 * Inflates the permissions layout as its one child and exposes that layout's button, description
 * and title through binding. Each child is looked up by ID. When one is absent, a
 * NullPointerException naming the resource stops construction, so a layout edit that drops an ID
 * fails as soon as the view is built.
 */
package app.connection.ui

import android.content.Context
import android.view.LayoutInflater
import android.widget.Button
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBindings
import com.evrerex.oneleicaapp.R
import databinding.PermissionsBinding

class CameraInfoView : ConstraintLayout {
  val binding: PermissionsBinding

  constructor(context: Context) : super(context, null, 0) {
    val view = LayoutInflater.from(context).inflate(R.layout.permissions, this, false)
    addView(view)
    val button = ViewBindings.findChildViewById<Button>(view, R.id.permissions_button)
        ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.permissions_button))
    val description = ViewBindings.findChildViewById<TextView>(view, R.id.permissions_desc)
        ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.permissions_desc))
    val title = ViewBindings.findChildViewById<TextView>(view, R.id.permissions_title)
        ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.permissions_title))
    // Throws ClassCastException if the layout's root is not a ConstraintLayout; the cast result
    // itself is not kept.
    view as ConstraintLayout
    binding = PermissionsBinding(button, description, title)
  }
}
