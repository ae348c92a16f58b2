package memories

import com.evrerex.feature.qualara.memories.MemoriesFragment
import app.camera.dispatch.EventCollector
import kotlinx.coroutines.CoroutineScope

/**
 * Each effect the view model emits is handed to the fragment through an EventCollector.
 */
internal class ObserveMemoriesCoroutine(private val fragment: MemoriesFragment) :
    suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // The shared flow never completes, so this collects for the lifetime of the scope.
        fragment.viewModel.effects.collect(EventCollector(26, fragment))
    }
}
