/*
 * Holds a lookup of a fragment's NavController and thin wrappers over Kotlin's low-level coroutine
 * intrinsics. Each coroutine helper forwards straight to one intrinsic and adds no logic of its
 * own.
 */
package app.util2

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import androidx.navigation.Navigation
import androidx.navigation.fragment.NavHostFragment
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.createCoroutineUnintercepted
import kotlin.coroutines.intrinsics.intercepted
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn

internal fun <T> (suspend Continuation<*>.() -> T).createCoroutineFrom(
    receiver: Continuation<*>,
    completion: Continuation<T>,
): Continuation<Unit> {

    return createCoroutineUnintercepted(receiver, completion)
}

/**
 * Walks from this fragment up through its parents. At each step it uses a NavHostFragment's own
 * controller, or else that of a NavHostFragment set as primary navigation fragment in the
 * fragment's parent manager. The sequence is lazy, so the walk stops at the first hit. Only after
 * that does it try the view, then a dialog's decor view, and it throws if none of these gives a
 * controller.
 */
fun Fragment.findNavController(): NavController = generateSequence(this) { it.parentFragment }
        .mapNotNull { f ->
            when {
                f is NavHostFragment -> f.navController
                // Falls back to the primary navigation fragment of the fragment's own manager
                else -> (f.parentFragmentManager.primaryNavigationFragment as? NavHostFragment)?.navController
            }
        }
        .firstOrNull() ?: this.view?.let { Navigation.findNavController(it) }
        ?: (this as? DialogFragment)?.dialog?.window?.decorView?.let { Navigation.findNavController(it) }
        ?: throw IllegalStateException("Fragment " + this + " does not have a NavController set")

fun <T> Continuation<T>.interceptedOrSelf(): Continuation<T> = intercepted()

/**
 * Returns either the block's result or COROUTINE_SUSPENDED if the block suspended.
 */
fun <T> (suspend Any?.() -> T).runSuspending(receiver: Any?, completion: Continuation<T>): Any? =
    startCoroutineUninterceptedOrReturn(receiver, completion)
