/*
 * Inflates format_sd_card and finds its toolbar, content group, message, action button and
 * progress layout. Any missing id fails at once with NullPointerException.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.viewbinding.ViewBinding
import com.evrerex.oneleicaapp.R

/** View binding of format_sd_card: toolbar, the message with its button, and the progress shown while formatting. */
class FormatSdCardBinding(
    @JvmField val rootView: LinearLayout,
    @JvmField val toolbar: Toolbar,
    @JvmField val contentGroup: View,
    @JvmField val messageText: TextView,
    @JvmField val actionButton: Button,
    @JvmField val progressLayout: ViewBinding,
)
{
    companion object
    {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): FormatSdCardBinding {
            val root = inflater.inflate(R.layout.format_sd_card, null, false) as LinearLayout
            val progress = root.findViewById<View>(R.id.progress_layout)!!
            // The progress layout has no binding class of its own here. It is wrapped in a
            // ViewBinding lambda whose getRoot returns the view found just above.
            return FormatSdCardBinding(root, root.findViewById<Toolbar>(R.id.toolbar)!!, root.findViewById<View>(R.id.content_group)!!,
                root.findViewById<TextView>(R.id.message_text)!!, root.findViewById<Button>(R.id.action_button)!!, ViewBinding { progress })
        }
    }
}
