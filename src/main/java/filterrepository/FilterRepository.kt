package filterrepository

import android.content.Context
import androidx.core.content.edit
import app.menu.MenuEntry
import com.evrerex.oneleicaapp.gallery.list.sortAndFilter.parameter.FilterParameter
import io.reactivex.rxjava3.subjects.BehaviorSubject

/**
 * A gallery's filters: the ones it offers and the ones selected, kept in the app's preferences
 * under the gallery's name.
 */
abstract class FilterRepository(context: Context, private val name: String) {
    private val preferences = context.getSharedPreferences("gallery_filters", Context.MODE_PRIVATE)

    private val subject: BehaviorSubject<List<MenuEntry>> = BehaviorSubject.createDefault(selectedFilters())

    abstract fun allFilters(): List<FilterParameter>

    fun selectedFilters(): List<MenuEntry> {
        val stored = preferences.getStringSet(name, emptySet()).orEmpty()
        return allFilters().filter { it.name in stored }
    }

    fun saveSelectedFilters(filters: List<MenuEntry>) = preferences.edit {
        putStringSet(name, filters.map { (it as FilterParameter).name }.toSet())
    }

    /** The selected filters, now and after each apply. */
    fun selectedFiltersSubject(): BehaviorSubject<List<MenuEntry>> = subject
}

/** The phone gallery's filters. */
class LightFilterRepository(context: Context) : FilterRepository(context, "phone") {
    override fun allFilters() = listOf(
        FilterParameter.NEWEST_FIRST, FilterParameter.OLDEST_FIRST,
        FilterParameter.PHOTOS, FilterParameter.VIDEOS, FilterParameter.FAVORITES,
    )
}

/** The camera gallery's filters. */
class DarkFilterRepository(context: Context) : FilterRepository(context, "camera") {
    override fun allFilters() = listOf(
        FilterParameter.NEWEST_FIRST, FilterParameter.OLDEST_FIRST,
        FilterParameter.PHOTOS, FilterParameter.VIDEOS, FilterParameter.JPG, FilterParameter.DNG,
    )
}
