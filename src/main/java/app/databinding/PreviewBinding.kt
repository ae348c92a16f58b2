/*
 * Inflates the preview layout and returns its root with the PreviewView found inside, in one step
 * with no separate bind.
 */
package app.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.camera.view.PreviewView
import androidx.viewbinding.ViewBinding
import com.evrerex.oneleicaapp.R

/** View binding of preview: the QR code step's camera picture. */
class PreviewBinding(
    @JvmField val root: View,
    @JvmField val previewView: PreviewView,
) : ViewBinding {
    override fun getRoot(): View = root

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): PreviewBinding {
            // The view is inflated unattached and added to parent only when attachToParent is true
            // and parent is not null.
            val root = inflater.inflate(R.layout.preview, parent, false)
            if (attachToParent) parent?.addView(root)
            return PreviewBinding(root, root.requireViewById(R.id.preview_view))
        }
    }
}
