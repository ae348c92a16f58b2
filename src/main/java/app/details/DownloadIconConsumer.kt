/*
 * Applies Rx values to the download icon view state, choosing by kind. Kind 0 takes a Boolean
 * force-disable flag, and any other kind takes a DownloadState. Each branch rebuilds the current
 * state and keeps the other field.
 */
package app.details

import app.gallery.IconHolder
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.subjects.BehaviorSubject

internal class DownloadIconConsumer(
        private val viewModels: IconHolder, private val kind: Int
) : Consumer<Any> {

    override fun accept(value: Any) {
        when(kind) {
            0 -> {
                val forceDisableIcon = value as Boolean
                val viewState = viewModels.viewState as BehaviorSubject<DownloadIconViewState>
                // Skipped while the subject has no value yet, whereas the other branch's non-null
                // assertion throws in that case.
                viewState.value?.let {
                    viewState.onNext(DownloadIconViewState(it.downloadStatus, forceDisableIcon))
                }
                return
            }
            else -> {
                val downloadStatus = value as DownloadState
                val viewState = viewModels.viewState as BehaviorSubject<DownloadIconViewState>
                viewState.onNext(viewState.value!!.copy(downloadStatus = downloadStatus))
                return
            }
        }
    }
}
