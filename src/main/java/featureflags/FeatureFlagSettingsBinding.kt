/*
 * Binds activity_feature_flag_settings: inflate inflates the layout without a parent, and bind
 * finds the toolbar under its LinearLayout root.
 */
package featureflags

import android.view.LayoutInflater
import android.view.View
import androidx.core.view.ViewCompat
import android.widget.LinearLayout
import androidx.appcompat.widget.Toolbar
import com.evrerex.oneleicaapp.R

/** View binding of activity_feature_flag_settings. */
class FeatureFlagSettingsBinding(val root: LinearLayout, val toolbar: Toolbar)
{
    companion object
    {
        fun inflate(inflater: LayoutInflater): FeatureFlagSettingsBinding =
            bind(inflater.inflate(R.layout.activity_feature_flag_settings, null, false))

        // An absent toolbar id makes requireViewById throw IllegalArgumentException; a root of
        // another type fails the cast.
        fun bind(view: View) = FeatureFlagSettingsBinding(view as LinearLayout, ViewCompat.requireViewById(view, R.id.toolbar))
    }
}
