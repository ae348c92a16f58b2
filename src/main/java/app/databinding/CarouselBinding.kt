/*
 * Inflates activity_camera_upgrade_info with no parent and returns its root together with the
 * toolbar, pager and three buttons, each looked up once by id.
 */
package app.databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import androidx.appcompat.widget.Toolbar
import androidx.viewbinding.ViewBinding
import androidx.viewpager2.widget.ViewPager2
import com.evrerex.oneleicaapp.R

/** View binding of activity_camera_upgrade_info: the upgrade information's pages and buttons. */
class CarouselBinding(
    @JvmField val root: View,
    val toolbar: Toolbar,
    val pager: ViewPager2,
    val btnBack: Button,
    val btnNext: Button,
    val connectButton: Button,
) : ViewBinding {
    override fun getRoot(): View = root

    companion object {
        fun inflate(inflater: LayoutInflater): CarouselBinding {
            // With a null parent, the root's own layout attributes get no layout params here. If
            // any of the five ids is missing, requireViewById throws at once.
            val root = inflater.inflate(R.layout.activity_camera_upgrade_info, null, false)
            return CarouselBinding(root, root.requireViewById(R.id.toolbar), root.requireViewById(R.id.pager),
                root.requireViewById(R.id.btnBack), root.requireViewById(R.id.btnNext), root.requireViewById(R.id.connectButton))
        }
    }
}
