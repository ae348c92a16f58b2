/*
 * One Consumer class whose selector picks the action. Selector 0 reports a download error, 1 calls
 * analytics.acquire with one hour, and any other value marks the pending delay as elapsed.
 */
package app.gallery2

import io.reactivex.rxjava3.functions.Consumer
import kotlin.time.Duration.Companion.hours

class DownloadConsumer(private val viewModel: SharePresenter, private val selector: Int) : Consumer<Any?> {
        override fun accept(t: Any?) {
            when (selector) {
                0 -> {
                    val error = t as Throwable
                    viewModel.onDownloadError(error)
                }

                1 -> {
                    viewModel.analytics.acquire(1.hours)
                }

                else -> {
                    // This acts only while the view is still pending, so a late timer does not
                    // overwrite a state that has already moved on.
                    if (viewModel.viewState == PendingState) {
                        viewModel.delayElapsed = true
                        viewModel.setViewState(PendingState, true)
                    }
                }
            }
        }

    }
