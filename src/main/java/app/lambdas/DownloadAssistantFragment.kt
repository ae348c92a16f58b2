/*
 * Hosts the download assistant as a dialog whose content is a Compose view built from a
 * ScreenRenderer, with its view model created lazily through DependencyProvider.
 */
package app.lambdas

import app.camera.dispatch.ScreenProvider
import app.camera.dispatch.ScreenRenderer
import app.locationsettings.DependencyProvider
import app.compose.ComposeViews
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.fragment.app.DialogFragment

class DownloadAssistantFragment : DialogFragment() {
    /**
     * Lazy mode NONE takes no lock, so the first access must come from a single thread.
     */
    val viewModel: DownloadAssistantViewModel by lazy(LazyThreadSafetyMode.NONE, DependencyProvider(21, this, ScreenProvider(29, this)))
    override fun getTheme(): Int = 2132082712
    override fun onCreateView(inflater: LayoutInflater, group: ViewGroup?, bundle: Bundle?): View {
        val screen = ScreenRenderer(14, this)
        return ComposeViews.createView(this, composableLambdaInstance(-1134413065, true, screen))
    }
}
