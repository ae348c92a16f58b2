/*
 * Collects the fragment view model's event stream, handing each event to an EventCollector built
 * from 12 and the fragment.
 */
package lens

import app.camera.dispatch.EventCollector
import com.evrerex.oneleicaapp.settings.camera.obvaRen.ObvaRenSettingFragment
import kotlinx.coroutines.CoroutineScope

class ObvaRenCollector(private val fragment: ObvaRenSettingFragment) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        fragment.viewModel.events.collect(EventCollector(12, fragment))
    }
}
