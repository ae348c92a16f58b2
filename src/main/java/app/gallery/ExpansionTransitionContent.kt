/*
 * Acts as the content lambda for an AnimatedContent keyed on ExpansionState. COLLAPSED renders
 * ZoomControls with all three sizes and onCollapsed. EXPANDED renders ZoomLevelLabel with
 * collapsedSize and onExpanded. In both branches null and 0f are passed as fixed extra arguments.
 */
package app.gallery

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable

class ExpansionTransitionContent(val collapsedSize: Short, val midSize: Short, val expandedSize: Short, val onCollapsed: (Short) -> Unit, val onExpanded: (Short) -> Unit) : Function2<AnimatedContentScope, ExpansionState, Unit> {
    @Composable
    override fun invoke(animatedContent: AnimatedContentScope, expansionState: ExpansionState) {
        when (expansionState) {
            ExpansionState.COLLAPSED -> {
                ZoomControls(collapsedSize, midSize, expandedSize, null, 0f, onCollapsed)
            }
            ExpansionState.EXPANDED -> {
                ZoomLevelLabel(collapsedSize, onExpanded, null, 0f)
            }
        }
    }
}
