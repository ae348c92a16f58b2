package qualara.remote

import qualara.common.RemoteFragmentCollector
import com.evrerex.feature.qualara.remote.RemoteFragment
import kotlinx.coroutines.CoroutineScope

/** Collects the fragment's UI state; the collection only ends when the coroutine is cancelled. */
fun stateCollector(fragment: RemoteFragment): suspend CoroutineScope.() -> Unit = {
    fragment.getState().uiState.collect(RemoteFragmentCollector(2, fragment))
}
