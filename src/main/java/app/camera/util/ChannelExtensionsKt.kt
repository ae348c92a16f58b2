/*
 * Registers a callback on a presenter by wrapping it in a LiveViewSink.
 */
package app.camera.util

import app.base.BasePresenter
import app.liveview.LiveViewSink

fun BasePresenter.invokeOnClose(block: (Any?) -> Unit) {
    register(LiveViewSink(1, block))
}
