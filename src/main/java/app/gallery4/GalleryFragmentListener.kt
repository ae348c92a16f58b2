package app.gallery4

import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.FragmentResultListener

/** The filter dialog's result closes the sort and filter; a toolbar item runs as an option. */
class GalleryFragmentListener(private val fragment: GalleryBaseFragment<*, *>) :
    FragmentResultListener, Toolbar.OnMenuItemClickListener {
    override fun onFragmentResult(requestKey: String, result: Bundle) = fragment.presenter.onSortFilterClosed()

    override fun onMenuItemClick(item: MenuItem): Boolean = fragment.onOptionsItemSelected(item)
}
