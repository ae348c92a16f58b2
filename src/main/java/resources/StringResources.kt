package resources

import android.content.Context

/** Strings for texts built outside a view, such as a notification's. */
object StringResources {
    fun getString(context: Context, resId: Int): String = context.getString(resId)
}
