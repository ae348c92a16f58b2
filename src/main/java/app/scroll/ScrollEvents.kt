package app.scroll

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.PublishSubject

/** A list's scroll events, for the list it is added to: ScrollIdle when the list comes to rest, else the scroll's deltas. */
class ScrollEvents : RecyclerView.OnScrollListener() {
    private val subject = PublishSubject.create<Any>()

    fun events(): Observable<Any> = subject.hide()

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) = subject.onNext(dx to dy)

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        val layoutManager = recyclerView.layoutManager as? LinearLayoutManager ?: return
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            subject.onNext(ScrollIdle(layoutManager.findFirstVisibleItemPosition(), layoutManager.findLastVisibleItemPosition()))
        }
    }
}

/** The list came to rest showing these positions. */
data class ScrollIdle(val firstPosition: Int, val lastPosition: Int)
