package app.camera.util

import android.view.View
import android.view.ViewGroup

/**
 * Looks up the views of an inflated layout for its binding: the first view with the id among the
 * root's children and their descendants, or null. The root itself is not matched.
 */
object ViewFinder {

    @JvmStatic
    fun findChildViewById(root: View, id: Int): View? {
        val group = root as? ViewGroup ?: return null
        for (i in 0 until group.childCount) {
            group.getChildAt(i).findViewById<View>(id)?.let { return it }
        }
        return null
    }

    @JvmStatic
    fun findView(root: View, id: Int): View? = findChildViewById(root, id)

    @JvmStatic
    fun findOptional(root: View, id: Int): View? = findChildViewById(root, id)

    @JvmStatic
    fun find(root: View, id: Int): View? = findChildViewById(root, id)

    @JvmStatic
    fun findChildView(root: View, id: Int): View? = findChildViewById(root, id)
}
