/*
 * Drives GalleryBaseFragment through a small subclass whose grid holds the ids "a", "b" and "c",
 * with "c" as its only video. GridPresenter turns long click, select-all and clear into actions on
 * a PublishSubject, which the fragment reads through getActions. GridFragment builds its views in
 * code and hands them over as a GalleryBinding. Each test hosts the fragment in a fresh activity
 * and drives the presenter or raw touch events. It then idles the main looper so posted work has
 * run before dialogs, selection state and the bottom sheet are checked.
 */
package app.gallery4

import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.os.Looper
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.RecyclerView
import amplitude.AnalyticsServiceStandIn
import app.exposure.AnimatedDialogFragment
import app.favorites.FavoriteHandler
import app.gallery.BooleanResultCallback
import app.gallery.Theme
import app.media2.MediaInfo
import com.evrerex.core.analytics.LocationFrom
import com.evrerex.oneleicaapp.R
import com.evrerex.oneleicaapp.resources.widget.GalleryBottomActionsWidget
import com.google.android.material.bottomsheet.BottomSheetBehavior
import dialogs.DeleteMediaDialogFragment
import filter.BaseFilterDialog
import filter.LightFilterDialog
import filtertype.FiltertypeOption
import filterrepository.FilterRepository
import filterrepository.LightFilterRepository
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.subjects.PublishSubject
import media.deletion.MediaDeletionAction
import observables.ErrorFlatMapper
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import util.SelectionHolder
import java.time.Duration

/** A grid of three items, as a gallery screen fills the base in. */
class GridPresenter : GalleryPresenter(AnalyticsServiceStandIn()) {
    /**
     * A PublishSubject delivers only to subscribers present at onNext, so presenter calls made
     * before the fragment has subscribed through getActions are not seen.
     */
    val actions: PublishSubject<Any> = PublishSubject.create()
    override fun onSortFilterClosed() {}
    override fun onItemLongClick(mediaObjectId: String) = actions.onNext(ItemSelectionAction(listOf(mediaObjectId)))
    override fun onSelectAll() = actions.onNext(SelectAllAction)
    override fun onSelectionCleared() = actions.onNext(ClearSelectionAction)
    override fun onFilterChanged(filterTypeOption: FiltertypeOption) {}
    override fun onDeleteClicked() {}
    override fun getLocationFrom() = LocationFrom.LeicaGallery
    // "c" is the grid's one video.
    override fun createRepositoryAction(mediaObjectIds: Collection<String>): Single<MediaDeletionAction> =
        Single.just(MediaDeletionAction(mediaObjectIds, mediaObjectIds.filter { it != "c" }, mediaObjectIds.filter { it == "c" }))
    /**
     * Reports nothing selected and ignores select calls.
     */
    override fun selectionHolder() = object : SelectionHolder {
        override fun selectedIds() = emptySet<String>()
        override fun select(ids: MutableSet<String>) {}
    }
    override fun isSelectionEnabled() = false
}

class GridFragment : GalleryBaseFragment<GridPresenter, ConnectionState>() {
    private val items = listOf("a", "b", "c")
    /**
     * Given a lambda over the same three ids that the adapter is given.
     */
    private val viewModel = GridBottomViewModel({ items })
    private lateinit var views: GalleryBinding
    /**
     * Each (id, selected) pair the adapter reports, in arrival order; the drag test compares only
     * its distinct entries.
     */
    val selectionChanges = ArrayList<Pair<String, Boolean>>()

    override fun createPresenter() = GridPresenter()

    /**
     * Creates the layout in code: a vertical column of toolbar, selection bar, bottom menu and
     * list, with the selection bar hidden at first. Beside the column is the bottom actions
     * widget, carrying the id R.id.gallery_bottom_actions.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        val count = TextView(context)
        val actionText = TextView(context)
        val actionButton = Button(context)
        val selectionBar = LinearLayout(context).apply { addView(count); addView(actionText); addView(actionButton); visibility = View.GONE }
        val toolbar = Toolbar(context)
        val bottomMenu = Toolbar(context)
        val list = RecyclerView(context)
        val actions = GalleryBottomActionsWidget(context, Robolectric.buildAttributeSet().build()).apply { id = R.id.gallery_bottom_actions }
        views = object : GalleryBinding {
            override val selectionCountText = count
            override val bottomMenuToolbar = bottomMenu
            override fun toolbar() = toolbar
            override fun selectionBar() = selectionBar
            override fun selectionActionText() = actionText
            override fun selectionActionButton() = actionButton
            override fun recyclerView() = list
        }
        return CoordinatorLayout(context).apply {
            addView(LinearLayout(context).apply {
                orientation = LinearLayout.VERTICAL
                addView(toolbar); addView(selectionBar); addView(bottomMenu); addView(list)
            })
            // Width -1 is MATCH_PARENT and the height is 200 px. The behavior sits on the
            // CoordinatorLayout params, where BottomSheetBehavior.from looks for it; it is
            // hideable and starts hidden.
            addView(actions, CoordinatorLayout.LayoutParams(-1, 200).apply {
                behavior = BottomSheetBehavior<View>().apply { isHideable = true; state = BottomSheetBehavior.STATE_HIDDEN }
            })
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The three ids are submitted only after the base's onViewCreated has run.
        galleryAdapter.submitList(items)
    }

    override fun getViewModel() = viewModel
    override fun createIntentFor(mediaObjectId: String) = Intent()
    override fun getFilterState() = Theme.LIGHT
    override fun getSortState() = BooleanResultCallback { _, _ -> }
    override fun getFilterRepository(): FilterRepository = LightFilterRepository(requireContext())
    override fun refreshGallery() {}
    /**
     * The presenter's subject becomes the fragment's action stream, so onItemLongClick,
     * onSelectAll and onSelectionCleared on the presenter reach the fragment.
     */
    override fun getActions() = ErrorFlatMapper(presenter.actions, 0)
    override fun getViewBinding() = views
    override fun getSortFilterDialog(): BaseFilterDialog = LightFilterDialog()
    /**
     * Favourites never emit, and every item gets a 1x1 media info and a 1x1 bitmap thumbnail; the
     * last callback appends each selection change to selectionChanges.
     */
    override fun createGalleryAdapter() = GalleryAdapter(Flowable.empty<Any>(), object : FavoriteHandler {
        override fun observeFavorites() = Observable.never<Set<String>>()
        override fun loadMediaInfo(mediaObjectId: String) = MediaInfo(mediaObjectId, 1, 1)
        override fun loadThumbnail(mediaObjectId: String): Bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)
    }, {}, { id, selected -> selectionChanges += id to selected })
}

@RunWith(RobolectricTestRunner::class)
class GalleryGridSelectionTest {
    /**
     * Adds the fragment to a set-up activity's content with commitNow, then idles the main looper
     * so work posted during creation has run before the test goes on.
     */
    private fun host(): GridFragment {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val fragment = GridFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        shadowOf(Looper.getMainLooper()).idle()
        return fragment
    }

    @Test
    fun deletingAsksAboutPhotosVideosOrBoth() {
        val fragment = host()
        // Each id set goes to deleteMedia. After idling, the dialog tagged delete_fragment_alert
        // gives its message argument and is dismissed at once, so the next round finds only its
        // own dialog.
        val questions = listOf(setOf("a"), setOf("a", "b"), setOf("c"), setOf("a", "c")).map { ids ->
            fragment.presenter.deleteMedia(ids)
            shadowOf(Looper.getMainLooper()).idle()
            val dialog = fragment.childFragmentManager.findFragmentByTag("delete_fragment_alert") as DeleteMediaDialogFragment
            dialog.requireArguments().getString("message").also { dialog.dismissNow() }
        }
        // One photo, two photos, one video, then a mixed pair that is counted as items.
        assertEquals(listOf("Delete this photo?", "Delete these 2 photos?", "Delete this video?", "Delete these 2 items?"), questions)
    }

    @Test
    fun draggingFromAnItemSelectsTheItemsItPasses() {
        val fragment = host()
        val list = fragment.getViewBinding().recyclerView()
        // Measures and lays out the list at 1080x1600; only after layout does the list have
        // children, so findViewHolderForAdapterPosition can return the holder for position 2.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1600)
        // The drag starts at "a" directly, with no long press.
        fragment.onDragSelectStart("a")
        val target = list.findViewHolderForAdapterPosition(2)!!.itemView
        val x = target.left + target.width / 2f
        val y = target.top + target.height / 2f
        // Two moves to the centre of "c" at 0 and 10 ms, then an up. No event touches "b", yet it
        // must be reported selected, because the whole run from the start item to the item under
        // the finger is expected.
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, x, y, 0))
        list.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, x, y, 0))
        list.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, x, y, 0))
        // distinct drops repeated reports of the same pair, so only the order of first reports
        // counts.
        assertEquals(listOf("a" to true, "b" to true, "c" to true), fragment.selectionChanges.distinct())
    }

    @Test
    fun progressShowsTheFilteringDialogUntilItEnds() {
        val fragment = host()
        fragment.presenter.showProgress(true)
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = fragment.childFragmentManager.findFragmentByTag("progress") as AnimatedDialogFragment
        // The dialog tagged progress must show the filtering text in its pleaseWaitText view.
        assertEquals("Filtering…", dialog.requireView().findViewById<TextView>(R.id.pleaseWaitText)!!.text.toString())
        fragment.presenter.hideProgress()
        // Advances the looper clock 600 ms, so any removal that hideProgress schedules within that
        // time has run before the check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        assertEquals(null, fragment.childFragmentManager.findFragmentByTag("progress"))
    }

    @Test
    fun selectingShowsTheCountAndTheBottomActionsAndClearingHidesThem() {
        val fragment = host()
        val views = fragment.getViewBinding()
        // bottomActions is the widget added in onCreateView; from() reads the behavior set on its
        // layout params.
        val sheet = BottomSheetBehavior.from(fragment.bottomActions)

        // Goes through the presenter's subject as a one-id ItemSelectionAction for "b".
        fragment.presenter.onItemLongClick("b")
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.VISIBLE, views.selectionBar().visibility)
        assertEquals("1", views.selectionCountText.text.toString())
        assertEquals(setOf("b"), fragment.galleryAdapter.selectedIds)
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, sheet.state)

        // The click on the action text selects all three ids, as the count of 3 shows, and
        // relabels the text as a delete of 3 items.
        views.selectionActionText().performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("3", views.selectionCountText.text.toString())
        assertEquals("Delete 3 items", views.selectionActionText().text.toString())

        // Clearing hides the bar, puts back the "Gallery" toolbar title, empties the adapter's
        // selection and hides the sheet again.
        fragment.presenter.onSelectionCleared()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.GONE, views.selectionBar().visibility)
        assertEquals("Gallery", views.toolbar().title.toString())
        assertEquals(emptySet<String>(), fragment.galleryAdapter.selectedIds)
        assertEquals(BottomSheetBehavior.STATE_HIDDEN, sheet.state)
    }
}
