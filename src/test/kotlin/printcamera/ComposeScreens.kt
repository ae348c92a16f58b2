package printcamera

import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull

private fun root(view: View): ViewRootForTest? = view as? ViewRootForTest
    ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { root(group.getChildAt(it)) } }

private val View.rootNode: SemanticsNode
    get() = root(this)!!.semanticsOwner.unmergedRootSemanticsNode

private fun texts(node: SemanticsNode): List<String> =
    node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } + node.children.flatMap { texts(it) }

private fun clickable(node: SemanticsNode): List<SemanticsNode> =
    (if (node.config.getOrNull(SemanticsActions.OnClick) != null) listOf(node) else emptyList()) + node.children.flatMap { clickable(it) }

/** The texts the Compose screen in this window (its decor view) shows. */
fun View.shownTexts(): List<String> = texts(rootNode)

/** Clicks the control labelled [label] (the only unlabelled one when null), as a tap does. */
fun View.click(label: String?) {
    val node = clickable(rootNode).single { if (label == null) texts(it).isEmpty() else label in texts(it) }
    node.config[SemanticsActions.OnClick].action!!.invoke()
}
