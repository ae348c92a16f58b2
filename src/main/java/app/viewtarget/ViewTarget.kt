package app.viewtarget

import android.view.View
import java.lang.ref.WeakReference

/**
 * As a data class, equals, hashCode and copy include the view's weak reference along with the text
 * fields.
 */
public data class ViewTarget(
    private val view: WeakReference<View?>,
    val className: String?,
    val resourceName: String?,
    val tag: String?,
    val text: String?,
    val source: String,
    val hierarchy: String?
) {

    constructor(_view: View?, className: String?, resourceName: String?, tag: String?, text: String?, source: String, hierarchy: String?) :
        this(WeakReference(_view), className, resourceName, tag, text, source, hierarchy)
}
