package app.viewtarget

import android.view.View
import java.lang.ref.WeakReference

/**
 * As a data class, equals, hashCode and copy include _view along with the text fields.
 */
public data class ViewTarget(
    val _view: View?,
    val className: String?,
    val resourceName: String?,
    val tag: String?,
    val text: String?,
    val source: String,
    val hierarchy: String?
) {

    private val view: WeakReference<View?> = WeakReference(_view)
}
