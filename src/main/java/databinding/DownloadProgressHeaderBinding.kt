package databinding

import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import com.evrerex.oneleicaapp.resources.R

/** View binding of download_progress_header: the headline, the cancel button and the progress bar. */
class DownloadProgressHeaderBinding(
    val headline: TextView,
    val retryCancelAction: Button,
    val progressBar: ProgressBar,
) {
    companion object {
        fun bind(view: View) = DownloadProgressHeaderBinding(
            view.findViewById<TextView>(R.id.headline)!!,
            view.findViewById<Button>(R.id.retryCancelAction)!!,
            view.findViewById<ProgressBar>(R.id.progressBar)!!,
        )
    }
}
