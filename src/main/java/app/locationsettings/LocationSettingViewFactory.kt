/*
 * Supplies one of three things for the location setting activity, chosen by kind. Kind 0 returns
 * the analytics tracker and kind 1 the location repository, both taken from the activity's scope.
 * Any other kind builds a binding by inflating the screen's layout. The binding path looks up each
 * required child view and fails at once with a NullPointerException naming the missing resource.
 */
package app.locationsettings

import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import analytics4.AnalyticsTracker
import app.binding.LocationSettingActivityBinding
import app.location.LocationRepository
import app.support.KoinScopes
import app.camera.util.ViewFinder
import com.evrerex.oneleicaapp.connection.locationsettings.LocationSettingActivity

class LocationSettingViewFactory(
    @JvmField val activity: LocationSettingActivity,
    @JvmField val kind: Int,
) : kotlin.jvm.functions.Function0<Any?> {
    override fun invoke(): Any? = when (kind) {
        0 -> KoinScopes.scopeOf(activity).get(
            AnalyticsTracker::class,
            null,
            null,
        )
        1 -> KoinScopes.scopeOf(activity).get(
            LocationRepository::class,
            null,
            null,
        )
        else -> { val layoutInflater  = activity.getLayoutInflater()
            // Inflated with no parent and attachToRoot false, so the root is returned detached and
            // the caller decides where it goes.
            val rootView  = layoutInflater.inflate(2131558439, null, false)

            // A view with this ID but of another class throws ClassCastException at the cast,
            // while a missing view reaches the named NullPointerException.
            val imageView      = ViewFinder.findView(rootView, 2131362400) as ImageView?
                ?: throw NullPointerException("Missing required view with ID: ".plus(rootView.getResources().getResourceName(2131362400)))

            val textView     = ViewFinder.findView(rootView, 2131362401) as TextView?
                ?: throw NullPointerException("Missing required view with ID: ".plus(rootView.getResources().getResourceName(2131362401)))

            val upperTextView    = ViewFinder.findView(rootView, 2131362402) as TextView?
                ?: throw NullPointerException("Missing required view with ID: ".plus(rootView.getResources().getResourceName(2131362402)))

            val lowerTextView    = ViewFinder.findView(rootView, 2131362403) as TextView?
                ?: throw NullPointerException("Missing required view with ID: ".plus(rootView.getResources().getResourceName(2131362403)))

            val lowestTextView   = ViewFinder.findView(rootView, 2131362404) as TextView?
                ?: throw NullPointerException("Missing required view with ID: ".plus(rootView.getResources().getResourceName(2131362404)))

            val frameLayout = ViewFinder.findView(rootView, 2131362406) as FrameLayout?
                ?: throw NullPointerException("Missing required view with ID: ".plus(rootView.getResources().getResourceName(2131362406)))

            // The root itself must be a ConstraintLayout; no ID lookup is done for it.
            val rootLayout = rootView as ConstraintLayout

            val toolbar = ViewFinder.findView(rootView, 2131362826) as Toolbar?
                ?: throw NullPointerException("Missing required view with ID: ".plus(rootView.getResources().getResourceName(2131362826)))

            LocationSettingActivityBinding(rootLayout, imageView, textView, upperTextView, lowerTextView, lowestTextView, frameLayout, toolbar)
        }
    }
}
