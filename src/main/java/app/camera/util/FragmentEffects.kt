package app.camera.util

import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

object FragmentEffects {
    /**
     * Runs block while the fragment's view is started, again after each restart; it ends with the
     * view.
     */
    fun launchOnViewLifecycle(fragment: Fragment, block: suspend CoroutineScope.() -> Unit): Job {
        val owner = fragment.viewLifecycleOwner
        return owner.lifecycleScope.launch {
            owner.repeatOnLifecycle(Lifecycle.State.STARTED, block)
        }
    }
}
