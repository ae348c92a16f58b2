/*
 * Inflates activity_add_camera without a parent and binds its header, toolbar, step indicator and
 * step container by id.
 */
package app.databinding

import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import com.evrerex.oneleicaapp.R
import com.evrerex.oneleicaapp.resources.widget.AddCameraIndicatorView

/** View binding of activity_add_camera: the header (toolbar and step indicator) above the step's container. */
class AddCameraBinding(
    private val rootView: ConstraintLayout,
    val headerView: LinearLayout,
    val toolbar: Toolbar,
    val indicator: AddCameraIndicatorView,
    val container: FrameLayout,
) : ViewBinding {
    override fun getRoot(): ConstraintLayout = rootView

    companion object {
        fun inflate(inflater: LayoutInflater): AddCameraBinding {
            // No parent is passed, so the root's own layout_ attributes are not turned into
            // LayoutParams here; whoever adds the root must supply them.
            val root = inflater.inflate(R.layout.activity_add_camera, null, false) as ConstraintLayout
            // Each requireViewById throws IllegalArgumentException when the layout lacks that id,
            // so a renamed id fails during inflation rather than later.
            return AddCameraBinding(
                root,
                root.requireViewById(R.id.header_view),
                root.requireViewById(R.id.toolbar),
                root.requireViewById(R.id.indicator),
                root.requireViewById(R.id.container),
            )
        }
    }
}
