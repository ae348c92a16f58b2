/*
 * Builds a row with the icon left of a column of title over description; the three setters only
 * change what those child views show.
 */
package app.gallery

import android.content.Context
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.DrawableRes

/** One entry of a section page: its icon beside its title and description. */
class SelectionType(context: Context) : LinearLayout(context) {
    private val icon = ImageView(context)
    private val title = TextView(context)
    private val description = TextView(context)

    init {
        addView(icon)
        // The outer layout keeps its default horizontal orientation, so this column sits beside
        // the icon.
        addView(LinearLayout(context).apply {
            orientation = VERTICAL
            addView(title)
            addView(description)
        })
    }

    fun setTitle(text: String) {
        title.text = text
    }

    fun setDescription(text: String) {
        description.text = text
    }

    fun setIcon(@DrawableRes res: Int) = icon.setImageResource(res)
}
