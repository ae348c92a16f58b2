/*
 * Suspends while the fragment's navigator state is collected into an EventCollector built with
 * this fragment.
 */
package feature.whatsnew

import com.evrerex.feature.promotion.whatsnew.WhatsNewFragment
import app.camera.dispatch.EventCollector

private suspend fun WhatsNewFragment.collectWhatsNewEvents() {
    navigator.state.collect(EventCollector(4, this))
}
