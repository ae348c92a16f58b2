package databinding

import android.view.View
import androidx.core.view.ViewCompat
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.appcompat.widget.Toolbar
import com.evrerex.oneleicaapp.R

/** View binding of fragment_settings: one row a field, named as SettingsFragment reads them. */
class FragmentSettingsBinding(
    val root: LinearLayout,
    val b: TextView,
    val d: TextView,
    val f: TextView,
    val g: TextView,
    val h: TextView,
    val i: TextView,
    val j: TextView,
    val l: TextView,
    val m: SwitchCompat,
    val n: TextView,
    val p: TextView,
    val s: TextView,
    val t: Toolbar,
)
{
    companion object
    {
        fun bind(view: View) = FragmentSettingsBinding(
            view as LinearLayout,
            b = ViewCompat.requireViewById(view, R.id.settings_licenses),
            d = ViewCompat.requireViewById(view, R.id.settings_feedback),
            f = ViewCompat.requireViewById(view, R.id.settings_specifications),
            g = ViewCompat.requireViewById(view, R.id.settings_camera_settings),
            h = ViewCompat.requireViewById(view, R.id.settings_support),
            i = ViewCompat.requireViewById(view, R.id.settings_version),
            j = ViewCompat.requireViewById(view, R.id.settings_faq),
            l = ViewCompat.requireViewById(view, R.id.settings_app_info),
            m = ViewCompat.requireViewById(view, R.id.settings_auto_connect),
            n = ViewCompat.requireViewById(view, R.id.settings_wlan),
            p = ViewCompat.requireViewById(view, R.id.settings_camera_info),
            s = ViewCompat.requireViewById(view, R.id.settings_device_info),
            t = ViewCompat.requireViewById(view, R.id.toolbar),
        )
    }
}
