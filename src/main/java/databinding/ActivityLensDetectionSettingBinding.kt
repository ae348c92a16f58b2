/*
 * Inflates activity_lens_detection_setting with no parent and keeps only its root.
 */
package databinding

import android.view.LayoutInflater
import android.widget.FrameLayout
import com.evrerex.oneleicaapp.R

/** View binding of activity_lens_detection_setting: its root. */
class ActivityLensDetectionSettingBinding(val root: FrameLayout)
{
    companion object
    {
        // The cast throws if the layout's root is not a FrameLayout.
        fun inflate(inflater: LayoutInflater) =
            ActivityLensDetectionSettingBinding(inflater.inflate(R.layout.activity_lens_detection_setting, null, false) as FrameLayout)
    }
}
