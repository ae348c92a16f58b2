/*
 * Inflates or binds activity_settings, keeping its root and the nav_host fragment container.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import androidx.core.view.ViewCompat
import android.widget.FrameLayout
import androidx.fragment.app.FragmentContainerView
import com.evrerex.oneleicaapp.R

/** View binding of activity_settings. */
class ActivitySettingsBinding(val root: FrameLayout, val navHost: FragmentContainerView)
{
    companion object
    {
        fun inflate(inflater: LayoutInflater): ActivitySettingsBinding =
            bind(inflater.inflate(R.layout.activity_settings, null, false))

        // The root must be a FrameLayout, and a missing nav_host id throws
        // IllegalArgumentException.
        fun bind(view: View) =
            ActivitySettingsBinding(view as FrameLayout, ViewCompat.requireViewById(view, R.id.nav_host))
    }
}
