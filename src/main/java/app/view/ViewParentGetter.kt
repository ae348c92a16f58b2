/*
 * Function object returning a ViewParent's own parent, null at the root; the companion holds one
 * shared instance.
 */
package app.view

import android.view.ViewParent

class ViewParentGetter : (ViewParent)->ViewParent? {
    override fun invoke(viewParent: ViewParent): ViewParent? {
        return viewParent.parent
    }

    companion object {
        val PARENT_GETTER = ViewParentGetter()
    }
}
