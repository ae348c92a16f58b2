/*
 * Pairs a button with its panel. bindCallback stores the callback and installs the panel-wide
 * exclusive listener, and setState pushes a state into the button so it redraws.
 */
package app.gallery

import com.evrerex.oneleicaapp.resources.widget.ExposureControlPanelView

class ExposureOption(
    val button: ExposureValueView,
    val panel: ExposureControlPanelView
) {
    var callback: ((Boolean) -> Unit)? = null

    fun bindCallback(callback: ((Boolean) -> Unit)?) {
        this.callback = callback
        button.setOnCheckedChangeListener(ExclusiveCheckListener(panel, this))
    }

    fun setState(state: ExposureEditorState) {
        button.state = state
    }
}
