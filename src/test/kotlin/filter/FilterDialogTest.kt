/*
 * Starts Koin with galleryFilterModule and an analytics tracker before each test and stops it
 * after each one. The first test shows LightFilterDialog in a bare AppCompatActivity, picks
 * filters, applies them and checks LightFilterRepository, then reopens the dialog to clear them.
 * The second checks that a Reset signal on GallerySettings empties DarkFilterRepository, both its
 * stored list and its subject.
 */
package filter

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import amplitude.AnalyticsServiceStandIn
import analytics4.AnalyticsTracker
import com.evrerex.oneleicaapp.R
import com.evrerex.oneleicaapp.gallery.list.sortAndFilter.parameter.FilterParameter
import com.google.android.material.chip.Chip
import app.settings.GallerySettings
import filterrepository.DarkFilterRepository
import gallerystate.PreferenceSignal
import filterrepository.LightFilterRepository
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.GlobalContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class FilterDialogTest {

    @Before
    fun koin() {
        startKoin {
            androidContext(RuntimeEnvironment.getApplication())
            modules(galleryFilterModule, module { single<AnalyticsTracker> { AnalyticsServiceStandIn() } })
        }
    }

    @After
    fun tearDown() {
        stopKoin()
    }

    private fun show(dialog: BaseFilterDialog): View {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // Showing the dialog only queues a fragment transaction; executing pending transactions
        // runs it, and idling the main looper lets posted work finish before the view is read.
        dialog.show(activity.supportFragmentManager, "SortFilterDialog")
        activity.supportFragmentManager.executePendingTransactions()
        shadowOf(Looper.getMainLooper()).idle()
        val root = dialog.requireView()
        // Measured 1080 px wide with free height and laid out by hand so the RecyclerView creates
        // its rows.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED)
        root.layout(0, 0, 1080, root.measuredHeight)
        return root
    }

    /**
     * Depth-first search of every descendant of the given class; a match that is also a ViewGroup
     * is both returned and searched.
     */
    private fun <T : View> ViewGroup.all(type: Class<T>): List<T> = (0 until childCount).flatMap {
        val child = getChildAt(it)
        (if (type.isInstance(child)) listOf(type.cast(child)) else emptyList()) +
            (if (child is ViewGroup) child.all(type) else emptyList())
    }

    @Test
    fun chosenFiltersAreStoredOnApplyAndClearedOnReset() {
        val dialog = LightFilterDialog()
        val root = show(dialog) as ViewGroup
        val list = root.findViewById<RecyclerView>(R.id.filter_list)!!
        // Sort and media type as segments, favourites as a chip under its header.
        val segments = list.all(RadioButton::class.java).filter { it !is Chip }
        // Four segments in this order, the two sort orders and then Photos and Videos, so
        // segments[2] below is Photos.
        assertEquals(listOf("Newest first", "Oldest first", "Photos", "Videos"), segments.map { it.text.toString() })
        val favourites = list.all(Chip::class.java).single()
        assertEquals("Favourites", favourites.text.toString())

        // Favourites and Photos are picked, then Apply stores them.
        favourites.performClick()
        segments[2].performClick()
        root.findViewById<View>(R.id.apply)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()

        val repository = GlobalContext.get().get<LightFilterRepository>()
        // Compared as sets so the stored order does not matter; the subject must hold the same
        // list as the stored one.
        assertEquals(setOf(FilterParameter.FAVORITES, FilterParameter.PHOTOS), repository.selectedFilters().toSet())
        assertEquals(repository.selectedFilters(), repository.selectedFiltersSubject().value)
        // The camera's filters are kept apart.
        assertEquals(emptyList<Any>(), GlobalContext.get().get<DarkFilterRepository>().selectedFilters())

        // A new dialog starts from the stored filters, so Clear is enabled.
        val again = LightFilterDialog()
        val root2 = show(again)
        assertEquals(true, root2.findViewById<View>(R.id.clear)!!.isEnabled)
        root2.findViewById<View>(R.id.clear)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Clear disables itself at once; Apply then stores the empty selection.
        assertFalse(root2.findViewById<View>(R.id.clear)!!.isEnabled)
        root2.findViewById<View>(R.id.apply)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(emptyList<Any>(), repository.selectedFilters())
    }

    @Test
    fun theCameraGalleryFiltersAreResetWhenTheCameraGoesAway() {
        val filters = GlobalContext.get().get<DarkFilterRepository>()
        // Saves a DNG filter in the dark repository so the reset has something to clear.
        filters.saveSelectedFilters(listOf(FilterParameter.DNG))
        // Emits Reset directly on GallerySettings' signals; the stored list and the subject's
        // value must both be empty afterwards.
        GlobalContext.get().get<GallerySettings>().signals.onNext(PreferenceSignal.Reset)
        assertEquals(emptyList<Any>(), filters.selectedFilters())
        assertEquals(emptyList<Any>(), filters.selectedFiltersSubject().value)
    }
}
