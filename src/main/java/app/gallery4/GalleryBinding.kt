package app.gallery4

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView

/** The views of a gallery grid screen that GalleryBaseFragment drives. */
interface GalleryBinding {
    val selectionCountText: TextView
    val bottomMenuToolbar: Toolbar

    fun toolbar(): Toolbar

    fun selectionBar(): View

    fun selectionActionText(): TextView

    fun selectionActionButton(): View

    fun recyclerView(): RecyclerView
}
