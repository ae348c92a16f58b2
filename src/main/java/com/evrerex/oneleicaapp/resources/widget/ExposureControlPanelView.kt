/*
 * Builds a wrapping flex row of exposure controls, each a vertical column holding an
 * ExposureValueView above a single-line, centered title. The resulting ExposureOption objects are
 * kept in items in the order they were added. Enabling or disabling the panel is passed down to
 * every stored option's button.
 */
package com.evrerex.oneleicaapp.resources.widget

import app.gallery.ExposureOption
import app.gallery.ExposureValueView
import app.gallery.NoData

import app.util2.DensityUtil

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.LinearLayout
import android.widget.TextView

import androidx.annotation.StringRes

import com.evrerex.oneleicaapp.R
import com.google.android.flexbox.FlexboxLayout

class ExposureControlPanelView : FlexboxLayout {
  val items = ArrayList<ExposureOption>()

  /**
   * Theme attribute passed as the default style to each title TextView; the constructor gives the
   * panel itself the same attribute.
   */
  private val itemStyleRes = R.attr.exposureControlPanelStyle

  constructor(context: Context, attrs: AttributeSet?) : super(context, attrs, R.attr.exposureControlPanelStyle)

  fun getAll(): List<ExposureOption> = items

  /**
   * Disabling locks every added option's button and clears its checked state. Re-enabling only
   * unlocks, so buttons stay unchecked until they are checked again.
   */
  override fun setEnabled(enabled: Boolean) {
    super.setEnabled(enabled)
    items.forEach {
      it.button.locked = !enabled
      if (!enabled) it.button.setChecked(false)
    }
  }

  fun addExposureControl(@StringRes titleRes: Int, exposureState: NoData): ExposureOption {
    val title = context.getString(titleRes)
    val btn = LinearLayout(context).apply {
      orientation = LinearLayout.VERTICAL
      layoutParams = FlexboxLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT).apply {
        flexGrow = 1f
        // flexGrow 1 splits spare row width among the columns, and no column is laid out narrower
        // than 60 dp.
        minWidth = DensityUtil.dpToPx(60f).toInt()
      }
      gravity = Gravity.CENTER_HORIZONTAL
    }
    val labelView = TextView(context, null, itemStyleRes).apply {
      layoutParams = LinearLayout.LayoutParams(
        WRAP_CONTENT,
        WRAP_CONTENT
      ).apply { setMargins(0, DensityUtil.dpToPx(8f).toInt(), 0, 0) }
      maxLines = 1
      this.textAlignment = View.TEXT_ALIGNMENT_CENTER
      text = title
    }

    val widget = ExposureValueView(context).apply {
      layoutParams = LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT)
      this.state = exposureState
    }

    btn.addView(widget)
    btn.addView(labelView)
    addView(btn)
    val option = ExposureOption(widget, this)
    option.bindCallback(null)
    items.add(option)
    return option
  }
}
