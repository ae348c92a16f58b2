/*
 * Filters RxJava streams down to their terminal values, casting each item to the type its kind
 * expects. The two shared instances cover both kinds, so callers need not construct their own.
 */
package app.state.mapper

import com.evrerex.connection.ConnectionProcessState.ConnectedToCamera
import com.evrerex.connection.ConnectionProcessState.ConnectedToSdk
import com.evrerex.connection.ConnectionProcessState.ConnectionFailed
import com.evrerex.connection.ConnectionProcessState
import firmware.DownloadState
import firmware.Downloaded
import io.reactivex.rxjava3.functions.Predicate

// Kind 0 accepts settled connection states, any other kind accepts finished downloads.
class StatePredicate(
    private val kind: Int,
) : Predicate<Any> {
    override fun test(t: Any): Boolean {
        if (this.kind == 0) {
            // An item that is not a connection state throws ClassCastException here, so kind 0
            // fits only connection streams.
            val state = t as ConnectionProcessState
            if (state is ConnectedToSdk ||
                state is ConnectedToCamera ||
                state is ConnectionFailed
            ) {
                return true
            }
            return false
        }
        // An item that is not a DownloadState throws ClassCastException.
        val downloadState = t as DownloadState
        if (downloadState is Downloaded) {
            return true
        }
        return false
    }

    companion object {
        @JvmField
        val CONNECTED_STATE = StatePredicate(0)

        @JvmField
        val ENTRY_STATE = StatePredicate(1)
    }
}
