/*
 * Routes gestures to one of two targets chosen by kind, and target and model are cast according to
 * that kind. The zoom menu kind expects a DigitalZoomExpandableMenu target and a PreviewBinding
 * model. For it, double tap and long press toggle expansion, and single tap goes to handleTap with
 * the binding's button. The media kind expects a MediaContentViewHolder target, and for double tap
 * also a PhotoPagerAdapterViewModel model.
 */
package app.gallery

import android.view.GestureDetector
import android.view.MotionEvent
import android.widget.Button
import app.camera.sync.LongPressAction
import app.camera.sync.MediaContentViewHolder
import app.camera.sync.PhotoPagerAdapterViewModel
import app.player.ControlsHidden
import app.player.ControlsPinned
import app.player.ControlsVisible
import app.player.PlaybackStopped
import app.preview.PreviewBinding
import com.evrerex.oneleicaapp.resources.widget.DigitalZoomExpandableMenu

class MenuGestureListener : GestureDetector.SimpleOnGestureListener {

    val kind: Int
    val target: Any
    val model: Any

    constructor(kind: Int, target: Any, model: Any) : super() {
        this.kind = kind
        this.target = target
        this.model = model
    }

    override fun onDoubleTap(e: MotionEvent): Boolean {
        return when (kind) {
            KIND_ZOOM_MENU -> {
                val menu = target as DigitalZoomExpandableMenu
                menu.updateExpanded(!menu.isExpanded)
                true
            }
            else -> {
                (model as PhotoPagerAdapterViewModel).onDoubleTapped?.invoke()
                true
            }
        }
    }

    override fun onDown(e: MotionEvent): Boolean {
        return when (kind) {
            // Only the media viewer reports the down event as handled; the zoom menu kind gets the
            // superclass result.
            KIND_MEDIA_VIEWER -> true
            else -> super.onDown(e)
        }
    }

    override fun onLongPress(e: MotionEvent) {
        when (kind) {
            KIND_ZOOM_MENU -> {
                val menu = target as DigitalZoomExpandableMenu
                menu.updateExpanded(!menu.isExpanded)
            }
            else -> {
                val reference = (target as MediaContentViewHolder).pressTarget
                if (reference != null) {
                    // The action is stored and onLongPressed fired only while the holder's view
                    // model is animating; otherwise the long press has no effect.
                    val action = LongPressAction(reference, 0)
                    val viewModel = (reference.holder as MediaContentViewHolder).viewModel
                    if (viewModel.isAnimating) {
                        viewModel.pendingLongPressAction = action
                        viewModel.onLongPressed?.invoke()
                    }
                }
            }
        }
    }

    override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
        return when (kind) {
            KIND_ZOOM_MENU -> {
                val prevState = target as DigitalZoomExpandableMenu
                val asButton = model as PreviewBinding
                DigitalZoomExpandableMenu.handleTap(prevState, asButton.button as Button)
                true
            }
            else -> {
                val videoState = (target as MediaContentViewHolder).viewModel
                // While playback is stopped, a single tap only fires onPhotoLoaded, and only while
                // the model is animating.
                if (videoState.playerController.playbackHolder.playbackFlow.value.playbackState is PlaybackStopped) {
                    if (videoState.isAnimating) {
                        (videoState.onPhotoLoaded)?.invoke()
                    }
                } else {
                    val ps = videoState.playerController
                    val flow = ps.controlsFlow
                    // Retries compareAndSet until no other writer has changed the flow between the
                    // read and the write, so concurrent updates are not lost. Visible becomes
                    // Hidden, Hidden becomes Visible, and any other value, Pinned included,
                    // becomes Pinned.
                    while (true) {
                        val prev = flow.value
                        val prevVis = prev.controlsVisibility
                        val newVis = when (prevVis) {
                            ControlsVisible -> ControlsHidden
                            ControlsHidden -> ControlsVisible
                            else -> ControlsPinned
                        }
                        if (flow.compareAndSet(prev, prev.copy(controlsVisibility = newVis))) break
                    }
                }
                true
            }
        }
    }

    companion object {
        private const val KIND_ZOOM_MENU = 0
        private const val KIND_MEDIA_VIEWER = 1
    }
}
