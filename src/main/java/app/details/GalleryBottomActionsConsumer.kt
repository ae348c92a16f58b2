/*
 * Renders bottom-bar state onto a GalleryBottomActionsWidget, with one input kind per type. A
 * progress state drives the primary action's progress, done and checkbox views. A single action
 * becomes the primary action, and a list becomes the secondary actions.
 */
package app.details

import androidx.core.view.isVisible
import app.gallery.DeterminateProgress
import app.gallery.GalleryAction
import app.gallery.IndeterminateProgress
import app.gallery.ProgressState
import com.evrerex.oneleicaapp.resources.widget.GalleryBottomActionsWidget

class GalleryBottomActionsConsumer(private val widget: GalleryBottomActionsWidget, private val type: Int) : Dd.e_2<Any?>  {
    override fun accept(event: Any?) {
        when (type) {
            0 -> {
                val state = event as ProgressState

                val binding = widget.actionViews.primary.binding

                with(binding) {
                    // The checkbox is hidden first and shown again only in the last branch, and
                    // every branch sets both the progress and done views, so no view keeps its
                    // state from an earlier event.
                    checkBox.isVisible = false

                    when (state) {
                        is DeterminateProgress -> {
                            doneBinding.root.isVisible = false
                            progressBinding.root.progress = state.progress
                            progressBinding.root.isVisible = true
                        }
                        // Indeterminate progress shows the done view, not the progress bar.
                        IndeterminateProgress -> {
                            progressBinding.root.isVisible = false
                            doneBinding.root.isVisible = true
                        }
                        else -> {
                            progressBinding.root.isVisible = false
                            doneBinding.root.isVisible = false
                            checkBox.isVisible = true
                        }
                    }
                }
            }
            1 -> {
                val action = event as GalleryAction

                widget.actionViews.primary.setPrimaryAction(action)
            }
            else -> {
                val actions = event as List<GalleryAction>

                widget.actionViews.secondary.bindSecondaryActions(actions)
            }
        }
    }
}
