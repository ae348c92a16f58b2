/*
 * Shows one primary action of a gallery bottom sheet: a description, a checkbox that also carries
 * the icon, and a progress area that can replace the checkbox. bindPrimaryAction copies the title,
 * enabled state, checked state, icon, tag and visibility from a GalleryBottomSheetPrimaryAction.
 * updateProgress switches between determinate progress, indeterminate progress and the checkbox.
 * setupOnClickListener reports each click with the view tag and the new checked state, and
 * bindPrimaryAction must run before the first click.
 */
package net.grandcentrix.ola.resources.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.TextView

import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat

import app.shared.lib.resources.R

import com.airbnb.lottie.LottieAnimationView

class GalleryBottomSheetPrimaryActionView(context: Context, attr: AttributeSet) : FrameLayout(
    context, attr
) {
    /**
     * These lookups are lazy because the layout is inflated in init, so they are first resolved
     * after the children exist.
     */
    private val description: TextView by lazy { findViewById(R.id.description) }
    private val checkBox: CheckBox by lazy { findViewById(R.id.check_box) }
    private val progressView by lazy { findViewById<View>(R.id.progress_view) }
    private val determinateProgressBar by lazy { progressView.findViewById<LottieAnimationView>(R.id.determinate_progress_bar) }
    private val indeterminateProgressBar by lazy { progressView.findViewById<View>(R.id.indeterminate_progress_bar) }
    /**
     * Set only by bindPrimaryAction; a click before binding reads it uninitialised and throws.
     */
    private lateinit var primaryAction: GalleryBottomSheetPrimaryAction

    init {
        inflate(context, R.layout.view_gallery_bottom_sheet_primary_action, this)
    }
    fun bindPrimaryAction(primaryAction: GalleryBottomSheetPrimaryAction) {
        this.primaryAction = primaryAction

        description.text = primaryAction.title
        description.isEnabled = primaryAction.enabled

        with(checkBox) {
            // A null checked value leaves the checkbox state unchanged. A non-null value marks the
            // action as checkable, which the click handler depends on.
            primaryAction.checked?.let {
                isChecked = it
            }
            setButtonDrawable(ContextCompat.getDrawable(context, primaryAction.icon))
            isEnabled = primaryAction.enabled
        }

        // The click handler casts this tag to GalleryBottomSheetActionTag, so the action must
        // supply a tag of that type.
        tag = primaryAction.tag
        visibility = if (primaryAction.visible) {
            View.VISIBLE
        } else {
            View.GONE
        }
        isEnabled = primaryAction.enabled
    }

    fun updateProgress(progressIndicator: ProgressIndicator) {
        when (progressIndicator) {
            is ProgressIndicator.Determinate -> {
                indeterminateProgressBar.visibility = View.GONE
                checkBox.visibility = View.GONE
                progressView.visibility = View.VISIBLE
                determinateProgressBar.visibility = View.VISIBLE
                // Lottie takes the progress as a fraction from 0 to 1.
                determinateProgressBar.progress = progressIndicator.progress
            }
            ProgressIndicator.Indeterminate -> {
                progressView.visibility = View.VISIBLE
                determinateProgressBar.visibility = View.GONE
                indeterminateProgressBar.visibility = View.VISIBLE
                checkBox.visibility = View.GONE
            }
            else -> {
                progressView.visibility = View.GONE
                checkBox.visibility = View.VISIBLE
            }
        }
    }

    fun setTextColor(@ColorRes colorRes: Int) {
        // A colour state list lets enabled and disabled colours follow the description's enabled
        // state.
        description.setTextColor(context.getColorStateList(colorRes))
    }

    fun setupOnClickListener(listener: GalleryBottomSheetActionListener) {
        // The checkbox is toggled first and its new state is reported; a checked box reports
        // false. Actions without a checkbox report null.
        setOnClickListener { view ->
            val isCheckBoxPresent = primaryAction.checked != null
            if (isCheckBoxPresent) {
                checkBox.isChecked = !checkBox.isChecked
            }
            listener.onActionClick(
                view.tag as GalleryBottomSheetActionTag,
                if (isCheckBoxPresent) checkBox.isChecked else null
            )
        }
    }
}
