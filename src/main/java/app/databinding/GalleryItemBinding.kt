/*
 * Inflates one gallery_item cell and returns its FrameLayout root with the eight child views of
 * the cell. Each view is found once, so refilling the cell needs no further lookups. Unlike most
 * bindings here, it has no bind entry and no attach option.
 */
package app.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.core.view.ViewCompat
import com.evrerex.oneleicaapp.R

/** View binding of gallery_item: one cell of a gallery grid. */
class GalleryItemBinding(
    val root: FrameLayout,
    val itemContainer: FrameLayout,
    val placeholder: ImageView,
    val thumbnail: ImageView,
    val progress: ProgressBar,
    val videoBadge: ImageView,
    val favoriteIcon: ImageView,
    val selectIndicator: View,
    val checkbox: ImageView,
) {
    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup): GalleryItemBinding {
            // parent supplies layout params only. The cell is never attached here, so adding it is
            // left to whoever holds parent.
            val view = inflater.inflate(R.layout.gallery_item, parent, false)
            // The root cast throws unless gallery_item's top view is a FrameLayout.
            return GalleryItemBinding(
                view as FrameLayout,
                ViewCompat.requireViewById(view, R.id.item_container),
                ViewCompat.requireViewById(view, R.id.placeholder),
                ViewCompat.requireViewById(view, R.id.thumbnail),
                ViewCompat.requireViewById(view, R.id.progress),
                ViewCompat.requireViewById(view, R.id.video_badge),
                ViewCompat.requireViewById(view, R.id.favorite_icon),
                ViewCompat.requireViewById(view, R.id.select_indicator),
                ViewCompat.requireViewById(view, R.id.checkbox),
            )
        }
    }
}
