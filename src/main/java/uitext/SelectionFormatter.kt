package uitext

import android.content.res.Resources
import com.evrerex.oneleicaapp.R

/** The selection bar's action text for count selected items. */
object SelectionFormatter {
    fun format(count: Int, resources: Resources): String =
        resources.getQuantityString(R.plurals.gallery_delete_selected, count, count)
}
