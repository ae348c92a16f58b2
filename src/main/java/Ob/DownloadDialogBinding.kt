/*
 * Gives the download dialog's root layout, its two progress bars and its button as fields; inflate
 * builds the layout and hands it to bind, which finds each view by id.
 */
package Ob

import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.core.view.ViewCompat
import com.evrerex.oneleicaapp.R

/** View binding of download_dialog. */
class DownloadDialogBinding(
    val root: LinearLayout,
    val loadingBar: ProgressBar,
    val progressBar: ProgressBar,
    val button: Button,
)
{
    companion object
    {
        // Inflates without a parent, so the layout parameters on the XML root are not applied.
        fun inflate(inflater: LayoutInflater) = bind(inflater.inflate(R.layout.download_dialog, null, false))

        // Throws if the root is not a LinearLayout or if any of the three ids is missing.
        fun bind(view: View) = DownloadDialogBinding(
            view as LinearLayout,
            ViewCompat.requireViewById(view, R.id.loadingBar),
            ViewCompat.requireViewById(view, R.id.progressBar),
            ViewCompat.requireViewById(view, R.id.button),
        )
    }
}
