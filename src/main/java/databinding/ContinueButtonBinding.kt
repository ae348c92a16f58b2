package databinding

import android.view.View

/** View binding of a layout that is one view: rootView and view are that view. */
class ContinueButtonBinding(@JvmField val rootView: View, @JvmField val view: View) {
    @JvmField
    val root: View = rootView
}
