package app.recycler

import android.content.Context
import androidx.appcompat.app.AlertDialog

/**
 * Builds and shows a dialog: a title, a message, and up to two buttons, each running its action
 * when clicked.
 */
class ViewState(private val context: Context) {
    private val builder = AlertDialog.Builder(context)

    var message: String? = null
        set(value) {
            field = value
            builder.setMessage(value)
        }

    fun setTitle(title: Int) {
        builder.setTitle(title)
    }

    fun setMessage(message: Int) {
        this.message = context.getString(message)
    }

    fun setPositiveAction(action: () -> Any?, text: Int) {
        builder.setPositiveButton(text) { _, _ -> action() }
    }

    fun setNegativeAction(action: () -> Any?, text: Int) {
        builder.setNegativeButton(text) { _, _ -> action() }
    }

    fun show(): AlertDialog = builder.setCancelable(false).show()
}
