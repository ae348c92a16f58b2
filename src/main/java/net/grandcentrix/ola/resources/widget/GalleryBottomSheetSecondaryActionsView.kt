/*
 * Inflates a layout holding one checkbox and two image buttons, and binds a list of
 * SecondaryAction entries to them. The first action with a non-null checked value goes to the
 * checkbox, and the first two actions with a null checked value go to the buttons in order.
 * setActions resets all three controls before each rebind. setupOnClickListener forwards clicks to
 * a SecondaryActionListener with the tag that binding stored on the clicked control.
 */
package net.grandcentrix.ola.resources.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageButton
import androidx.core.content.ContextCompat
import net.grandcentrix.ola.resources.R

class GalleryBottomSheetSecondaryActionsView(context: Context, attr: AttributeSet) : FrameLayout(context, attr) {
    /**
     * Resolved lazily, so the lookup happens after init has inflated the layout containing these
     * ids.
     */
    private val action0: CheckBox by lazy { findViewById(R.id.action0) }
    private val action1: ImageButton by lazy { findViewById(R.id.action1) }
    private val action2: ImageButton by lazy { findViewById(R.id.action2) }

    init {
        inflate(context, R.layout.view_gallery_bottom_sheet_secondary_actions, this)
    }

    private fun bindButton(button: ImageButton, action: SecondaryAction) {
        button.visibility = if (action.visible) VISIBLE else GONE
        button.isEnabled = action.enabled
        button.tag = action.tag

        button.setImageDrawable(ContextCompat.getDrawable(context, action.iconRes))
    }

    private fun bindCheckBoxAction(actions: List<SecondaryAction>) {
        // Only the first checkable action is used; any further actions with a checked value bind
        // nowhere.
        actions.firstOrNull { it.checked != null }?.let {
            action0.isChecked = it.checked!!
            action0.foreground = ContextCompat.getDrawable(context, it.iconRes)
            action0.visibility = if (!it.visible) GONE else VISIBLE
            action0.isEnabled = it.enabled
            action0.tag = it.tag
        }
    }

    private fun bindButtonActions(actions: List<SecondaryAction>) {
        val filteredActions = actions.filter { it.checked == null }
        val actionButtons = listOf(action1, action2)
        // Only two button slots exist, so at most two actions with a null checked are bound; any
        // later ones are ignored.
        filteredActions.take(actionButtons.size).forEachIndexed { index, action -> bindButton(actionButtons[index], action) }
    }

    private fun onCheckBoxClick(listener: SecondaryActionListener, view: View) {
        val tag = view.tag as GalleryBottomSheetActionTag
        // CompoundButton toggles itself before its click listener runs, so the listener gets the
        // new state and the next line flips it back.
        listener.onAction(tag, (view as CheckBox).isChecked)
        view.isChecked = !view.isChecked
    }

    private fun onFirstButtonClick(listener: SecondaryActionListener, view: View) {
        val tag = view.tag as GalleryBottomSheetActionTag
        listener.onAction(tag)
    }

    private fun onSecondButtonClick(listener: SecondaryActionListener, view: View) {
        val tag = view.tag as GalleryBottomSheetActionTag
        listener.onAction(tag)
    }

    fun setActions(actions: List<SecondaryAction>) {
        // Three is the control count, but e.g. two checkable actions plus one plain action still
        // leave one unbound.
        if (actions.size > 3) {
            throw IllegalStateException("Can only show 3 secondary actions in gallery bottom sheet action view")
        }

        // First, hide all actions
        arrayOf(action0, action1, action2).forEach { it.visibility = GONE }

        // Show if any action is visible
        val showActionView = actions.any { it.visible }
        // An all-invisible list hides the whole view, not just the controls.
        visibility = if (showActionView) VISIBLE else GONE

        // Controls no binder reaches stay hidden from the reset above; e.g. one checkable and one
        // plain action leave action2 GONE.
        bindCheckBoxAction(actions)
        bindButtonActions(actions)
    }

    fun setupOnClickListener(listener: SecondaryActionListener) {
        // Tags are read at click time, so the listener sees whatever setActions last bound.
        action0.setOnClickListener { onCheckBoxClick(listener, it) }
        action1.setOnClickListener { onFirstButtonClick(listener, it) }
        action2.setOnClickListener { onSecondButtonClick(listener, it) }
    }
}
