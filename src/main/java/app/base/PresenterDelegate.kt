package app.base

import androidx.fragment.app.Fragment

/**
 * The presenter state of a PresenterFragment: its presenter, whether it is started, and the
 * listener told when the fragment swaps its content.
 */
class PresenterDelegate(fragment: Fragment) {

    @JvmField
    var presenter: BasePresenter<Any?>? = null

    @JvmField
    var started = false

    /** By default a swap lays the fragment's view out again. */
    @JvmField
    var contentListener = ContentListener { fragment.view?.requestLayout() }
}

/** Told when a screen has replaced the views it shows. */
fun interface ContentListener {
    fun onContentChanged()
}

/** The view of a presenter that a PresenterFragment attaches. */
interface BaseScreen
