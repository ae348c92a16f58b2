package app.gallery4

import android.view.View

/** Kind 0, the selection bar's button, deletes the selection; kind 1, its text, selects all. */
class SelectionActionClickListener(private val fragment: GalleryBaseFragment<*, *>, private val kind: Int) : View.OnClickListener {
    override fun onClick(view: View) = when (kind) {
        0 -> fragment.presenter.onDeleteClicked()
        else -> fragment.presenter.onSelectAll()
    }
}
