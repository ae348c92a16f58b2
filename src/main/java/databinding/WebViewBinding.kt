/*
 * Binds activity_web_view: inflate inflates the layout without a parent, and bind picks out the
 * web view and toolbar under its LinearLayout root.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import androidx.core.view.ViewCompat
import android.webkit.WebView
import android.widget.LinearLayout
import androidx.appcompat.widget.Toolbar
import com.evrerex.oneleicaapp.R

/** View binding of activity_web_view. */
class WebViewBinding(val root: LinearLayout, val webView: WebView, val toolbar: Toolbar)
{
    companion object
    {
        fun inflate(inflater: LayoutInflater): WebViewBinding =
            bind(inflater.inflate(R.layout.activity_web_view, null, false))

        // Either id being absent makes requireViewById throw IllegalArgumentException.
        fun bind(view: View) =
            WebViewBinding(view as LinearLayout, ViewCompat.requireViewById(view, R.id.web_view), ViewCompat.requireViewById(view, R.id.toolbar))
    }
}
