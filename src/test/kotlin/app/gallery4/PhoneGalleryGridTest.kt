/*
 * Checks GalleryAdapter fed by PhoneMediaRepository over PhoneMediaProvider. Two JPEG rows, one
 * marked favourite, are read back as ids and shown in a four-column grid. The test checks
 * thumbnails and the favourite icon, then confirms that a click and a long press reach the
 * adapter's two callbacks. Thumbnails and items bind asynchronously, so the test polls with until
 * and idles the main looper between sleeps.
 */
package app.gallery4

import android.content.ContentValues
import android.graphics.Bitmap
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evrerex.oneleicaapp.R
import devicemedia.PhoneMediaProvider
import io.reactivex.rxjava3.core.Flowable
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import valletix.PhoneMediaRepository

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PhoneGalleryGridTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun host() {
        Robolectric.setupContentProvider(PhoneMediaProvider::class.java, MediaStore.AUTHORITY)
    }

    /**
     * Stores IS_FAVORITE as 1 or 0, then writes a 64x48 JPEG behind the row so a thumbnail can be
     * decoded from it.
     */
    private fun insert(name: String, favorite: Boolean) {
        val uri = app.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ContentValues().apply {
            put(MediaStore.MediaColumns.DISPLAY_NAME, name)
            put(MediaStore.MediaColumns.IS_FAVORITE, if (favorite) 1 else 0)
        })!!
        app.contentResolver.openOutputStream(uri)!!.use {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it)
        }
    }

    /**
     * Tries up to 300 times, idling the main looper and then sleeping 10 ms, about 3 s in all. On
     * timeout it returns quietly and leaves the following assertions to fail.
     */
    private fun until(done: () -> Boolean) {
        repeat(300) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(10)
        }
    }

    @Test
    fun showsThePhonesPhotosWithThumbnailsAndFavouritesAndOpensThem() {
        insert("L1000001.JPG", favorite = true)
        insert("L1000002.JPG", favorite = false)
        val repository = PhoneMediaRepository(app)
        val opened = ArrayList<String>()
        val longPressed = ArrayList<String>()
        // The third argument receives plain clicks; clickListener, set on the next line, receives
        // long presses, as the last two assertions show.
        val adapter = GalleryAdapter(Flowable.empty<Any>(), repository, { opened += it }, { _, _ -> })
        adapter.clickListener = { longPressed += it }

        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val list = RecyclerView(activity).apply {
            layoutManager = GridLayoutManager(activity, 4)
            this.adapter = adapter
        }
        activity.setContentView(list)
        // The first list the repository emits is submitted unchanged, so cell positions follow
        // ids.
        val ids = repository.observeMediaObjectIds().blockingFirst()
        adapter.submitList(ids)
        // First waits for layout to create both children, then for each holder to have both a
        // drawable and a bound item.
        until { list.childCount == 2 }
        val cells = (0 until 2).map { list.findViewHolderForAdapterPosition(it) as PhotoViewHolder }
        until { cells.all { it.binding.thumbnail.drawable != null && it.item != null } }

        assertEquals(ids, cells.map { it.boundPath })
        cells.forEach { assertNotNull(it.binding.thumbnail.drawable) }
        // Only the favourite photo shows the favourite icon.
        val favourites = repository.observeFavorites().blockingFirst()
        assertEquals(1, favourites.size)
        // Each cell's icon must be VISIBLE exactly when its bound path is among the favourites,
        // and GONE otherwise.
        assertEquals(
            cells.map { if (it.boundPath in favourites) View.VISIBLE else View.GONE },
            cells.map { it.itemView.findViewById<ImageView>(R.id.favorite_icon)!!.visibility },
        )

        // The click on the second cell goes to the constructor callback, and the long press on the
        // first goes to clickListener.
        cells[1].itemView.performClick()
        cells[0].itemView.performLongClick()
        assertEquals(listOf(ids[1]), opened)
        assertEquals(listOf(ids[0]), longPressed)
    }
}
