package app.util

import androidx.fragment.app.Fragment
import kotlinx.coroutines.CoroutineScope
import lifecycleutil.repeatOnStarted

/** Runs block while the fragment's view is started, again after each stop. */
fun Fragment.repeatWhileStarted(block: suspend CoroutineScope.() -> Unit) = repeatOnStarted(viewLifecycleOwner, block)
