/*
 * Shows a web page in a WebView under a toolbar, taking the page address and a string resource
 * title from Intent extras. Back steps through the page history before closing. The toolbar and
 * the WebView each pad themselves for the system bars, so content is not drawn beneath them.
 */
package com.evrerex.oneleicaapp.settings

import android.os.Bundle
import android.webkit.WebViewClient
import androidx.activity.addCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.core.view.ViewGroupCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updatePadding
import databinding.WebViewBinding
import app.util2.WindowInsetsHelper
import kotlin.LazyThreadSafetyMode.NONE

class WebViewActivity : AppCompatActivity()
{
    private val binding: WebViewBinding
            by lazy(NONE) { WebViewBinding.inflate(layoutInflater) }

    public override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)

        // Lets the insets listeners below receive insets the same way across platform versions.
        ViewGroupCompat.installCompatInsetsDispatch(window.decorView)

        WindowInsetsHelper.applyEdgeToEdge(this, darkMode = false)

        setContentView(binding.root)

        val intentTitle = intent.getIntExtra(INTENT_TITLE_RES, -1)
        // A missing title yields the default -1, and a zero resource id also fails the check; both
        // stop the activity with an IllegalStateException before any page loads.
        check(intentTitle > 0) { "field $INTENT_TITLE_RES missing in Intent" }
        val intentUrl = requireNotNull(intent.getStringExtra(INTENT_CONTENT_URI)) {
            "field $INTENT_CONTENT_URI missing in Intent"
        }

        // Tied to this activity's lifecycle; while the WebView has history, back goes one page
        // back instead of finishing.
        onBackPressedDispatcher.addCallback(this, onBackPressed = {
            if (binding.webView.canGoBack()) {
                binding.webView.goBack()
            } else {
                finish()
            }
        })

        setSupportActionBar(binding.toolbar)

        supportActionBar?.let { actionBar ->
            actionBar.setDisplayHomeAsUpEnabled(true)
            actionBar.title = getString(intentTitle)
            actionBar.show()
        }

        ViewCompat.setOnApplyWindowInsetsListener(binding.toolbar) { view, insets ->
            view.updatePadding(top = insets.getInsets(WindowInsetsCompat.Type.systemBars()).top)
            insets
        }

        binding.webView
            .apply {
                ViewCompat.setOnApplyWindowInsetsListener(this) { view, insets ->
                    view.updatePadding(bottom = insets.getInsets(WindowInsetsCompat.Type.systemBars()).bottom)
                    insets
                }
            }
            .apply {
                // A plain WebViewClient keeps followed links loading inside this WebView.
                webViewClient = WebViewClient()
                with(settings) {
                    setSupportZoom(true)
                    javaScriptEnabled = true
                }
                loadUrl(intentUrl)
            }
    }

    companion object
    {
        const val INTENT_TITLE_RES = "intent_title_res"
        const val INTENT_CONTENT_URI = "intent_content_uri"
    }
}
