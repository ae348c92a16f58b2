package gallery.filter

import app.gallery.Theme
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.subjects.BehaviorSubject

/** The state of a gallery's filter icon: whether filters are applied, whether it is enabled. */
class FilterViewModel(theme: Theme) {
    val state: BehaviorSubject<FilterIconViewState> = BehaviorSubject.createDefault(FilterIconViewState(false, true, theme))
    val scheduler = AndroidSchedulers.mainThread()
    val disposables = CompositeDisposable()
}
