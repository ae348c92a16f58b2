/*
 * Builds the view locator list: a Compose locator comes first, only when both Compose classes are
 * available at runtime, and ClickableViewLocator is added in every case.
 */
package autocapture.view

import app.util2.ClassLoading

object TargetLocatorsProvider : (Logger) -> List<ViewTargetLocator> {
    override fun invoke(logger: Logger): List<ViewTargetLocator> = buildList {
        if (ClassLoading.isClassAvailable("androidx.compose.ui.node.Owner", null) && ClassLoading.isClassAvailable("com.amplitude.android.internal.locators.ComposeViewTargetLocator", null)) {
            add(ComposeViewTargetLocator(logger))
        }
        add(ClickableViewLocator())
    }
}
