/*
 * Tests the camera gallery's presenter and fragment as the app's Koin supplies them, over a card
 * prepared by CameraGalleryHost with a DNG written beside the second photo. setUp builds the host
 * first, then takes the presenter from Koin and attaches a GalleryView that only records drag
 * starts. The tests read shown ids from the presenter's gallerySource stream, drive selection and
 * filter calls, and wait on the main looper for effects on card files, analytics events or grid
 * views.
 */
package app.gallery5

import android.os.Looper
import app.gallery4.GalleryEvent
import analytics4.AnalyticsManager
import analytics4.AnalyticsTracker
import com.evrerex.oneleicaapp.gallery.list.sortAndFilter.parameter.FilterParameter
import filterrepository.DarkFilterRepository
import filtertype.FiltertypeOption
import filter.DarkFilterDialog
import org.junit.After
import android.view.View
import app.gallery4.PhotoViewHolder
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.evrerex.oneleicaapp.R
import org.robolectric.Robolectric
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.util.concurrent.TimeUnit

/** The home's camera gallery and its presenter, from the app's Koin, over the stand-in camera and its card. */
@RunWith(RobolectricTestRunner::class)
class CameraGalleryTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var host: CameraGalleryHost
    private val card get() = host.card
    private lateinit var presenter: GalleryPresenter
    private val dragStarts = mutableListOf<String>()

    private val view = object : GalleryView {
        override fun refreshMenu() = Unit
        // Records each id the presenter asks to start dragging from; the long-press test checks
        // this list.
        override fun startDragSelection(mediaObjectId: String) { dragStarts += mediaObjectId }
        override fun onGalleryEvent(event: GalleryEvent) = Unit
    }

    @Before
    fun setUp() {
        // Three photos, each a solid colour; the second also as a raw file.
        host = CameraGalleryHost(fillCard = { File(it, "L1000002.DNG").writeBytes(ByteArray(64)) })
        presenter = GlobalContext.get().get()
        presenter.attachView(view)
    }

    @After
    fun tearDown() = host.close()

    /**
     * Skips emissions of any other size and returns the first with exactly expected ids, so
     * shownIds(0) waits for an empty list; after 10 seconds without one, blockingFirst throws the
     * timeout's error.
     */
    private fun shownIds(expected: Int): List<String> =
        presenter.gallerySource.mediaObjectIds().filter { it.size == expected }.timeout(10, TimeUnit.SECONDS).blockingFirst()

    /**
     * Runs at most 200 rounds of looper idling plus 50 ms sleeps, about 10 seconds, and returns
     * quietly if the condition never holds, so callers assert afterwards.
     */
    private fun idle(until: () -> Boolean) {
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            if (until()) return
            Thread.sleep(50)
        }
    }

    @Test
    fun theGalleryShowsTheCardsMediaAndDeletesTheSelectedOnes() {
        assertEquals(listOf("L1000001", "L1000002", "L1000003"), shownIds(3).sorted())

        // The test expects the long-pressed item's JPG to leave the card while the other two stay.
        presenter.onItemLongClick("L1000002")
        presenter.onSelectAll()
        idle { !File(card, "L1000002.JPG").exists() }

        assertFalse(File(card, "L1000002.JPG").exists())
        assertTrue(File(card, "L1000001.JPG").exists() && File(card, "L1000003.JPG").exists())
        val analytics = (GlobalContext.get().get<AnalyticsTracker>() as AnalyticsManager).plugins.single()
        idle { analytics.lifecycle?.events?.toList()?.any { it.first == "MediaObjects Deletion succeeded" } == true }

        // A media object that the card doesn't hold can't be deleted: the deletion is tracked as failed.
        presenter.setSelectionMode(false)
        presenter.setSelected("L1000009", true)
        presenter.onSelectAll()
        idle { analytics.lifecycle!!.events.last().first == "MediaObjects Deletion failed" }
        assertEquals("MediaObjects Deletion failed", analytics.lifecycle!!.events.last().first)
        // The card began with four files, three JPGs and one DNG; two left means the DNG went with
        // L1000002.JPG, and the failed attempt removed nothing.
        assertEquals(2, card.list()!!.size)
    }

    @Test
    fun theChosenFiltersAndSortOrderShapeTheGridAndAResetClearsThem() {
        val filters = GlobalContext.get().get<DarkFilterRepository>()
        // Saves the choice, then publishes it on the repository's subject so subscribers see the
        // change.
        fun choose(vararg chosen: FilterParameter) {
            filters.saveSelectedFilters(chosen.toList())
            filters.selectedFiltersSubject().onNext(filters.selectedFilters())
        }
        // With no filter chosen the ids come newest first, by descending number.
        assertEquals(listOf("L1000003", "L1000002", "L1000001"), shownIds(3))

        choose(FilterParameter.DNG)
        assertEquals(listOf("L1000002"), shownIds(1))
        choose(FilterParameter.VIDEOS)
        assertEquals(emptyList<String>(), shownIds(0))
        // OLDEST_FIRST reverses the order and JPG keeps all three, since each id has a JPG.
        choose(FilterParameter.OLDEST_FIRST, FilterParameter.JPG)
        assertEquals(listOf("L1000001", "L1000002", "L1000003"), shownIds(3))

        // Expected to restore the default order and empty the saved filters.
        presenter.onFilterChanged(FiltertypeOption.DoubleTap)
        assertEquals(listOf("L1000003", "L1000002", "L1000001"), shownIds(3))
        assertTrue(filters.selectedFilters().isEmpty())
    }

    @Test
    fun aLongPressSelectsAndStartsDraggingAndSelectAllTogglesEverything() {
        val ids = shownIds(3)

        presenter.onItemLongClick("L1000003")
        assertTrue(presenter.selection.isSelectionMode)
        assertEquals(setOf("L1000003"), presenter.selection.values)
        assertEquals(listOf("L1000003"), dragStarts)
        assertFalse(presenter.uiStateView.value.gridEnabled)

        // Called with one item selected, it selects every shown id; called again, it empties the
        // selection.
        presenter.onSelectionCleared()
        assertEquals(ids.toSet(), presenter.selection.values)
        presenter.onSelectionCleared()
        assertTrue(presenter.selection.values.isEmpty())

        // Back leaves selection mode once; a second back is not taken.
        assertTrue(presenter.isSelectionEnabled())
        assertFalse(presenter.isSelectionEnabled())
        assertTrue(presenter.uiStateView.value.gridEnabled)
    }

    @Test
    fun theHomesCameraGalleryShowsTheCardsMediaInItsGrid() {
        // A plain activity hosts the fragment under the tag "CONTENT", apart from the app's start
        // screen.
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val gallery = CameraGalleryFragment.newInstance()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, gallery, "CONTENT").commitNow()
        val grid = activity.window.decorView.findViewById<View>(R.id.recycler_view) as RecyclerView
        idle { grid.childCount == 3 }
        // Positions 0 to 2 only exist once idle has seen three children in the grid.
        val tiles = (0 until 3).map { grid.findViewHolderForAdapterPosition(it) as PhotoViewHolder }
        idle { tiles.all { it.binding.thumbnail.drawable != null } }

        // Each tile shows its media object's thumbnail from the camera.
        assertEquals(listOf("L1000001", "L1000002", "L1000003"), tiles.map { it.boundPath!! }.sorted())
        tiles.forEach { assertNotNull(it.binding.thumbnail.drawable) }

        // The toolbar's filter item opens the camera gallery's sort and filter dialog.
        gallery.viewBinding.toolbar.menu.performIdentifierAction(R.id.action_gallery_filter, 0)
        gallery.childFragmentManager.executePendingTransactions()
        assertTrue(gallery.childFragmentManager.findFragmentByTag("SortFilterDialog") is DarkFilterDialog)
    }
}
