package app.compose

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.Fragment

object ComposeViews {
    /** A new view that shows content in the fragment's context. */
    fun createComposeView(context: Fragment, content: @Composable () -> Unit): ComposeView =
        ComposeView(context.requireContext()).apply { setContent(content) }
}
