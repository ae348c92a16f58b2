package databinding

import android.widget.Button

/** View binding of view_digital_zoom_item: one zoom step's button. */
class PreviewBinding(val root: Button)
