package app.gallery

import com.evrerex.oneleicaapp.resources.widget.ExposureControlPanelView

class ExposureOption(
    val button: ExposureValueView,
    val panel: ExposureControlPanelView
) {
    var callback: ((Boolean) -> Unit)? = null

    /**
     * Each bind installs a new listener, replacing the one before. It reads callback at the time
     * of each change.
     */
    fun bindCallback(cb: ((Boolean) -> Unit)?) {
        this.callback = cb
        button.setOnCheckedChangeListener(ExclusiveCheckListener(panel, this))
    }

    fun setState(s: ExposureEditorState) {
        button.state = s
    }
}
